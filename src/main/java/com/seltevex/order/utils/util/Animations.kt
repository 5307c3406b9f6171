package com.seltevex.order.utils.util

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Expand/collapse of a section and the turn of its arrow.
 */
object Animations {

    private const val ARROW_DURATION = 200L

    /**
     * Turns the arrow to point up (180 degrees) while expanded and back to 0 when collapsed.
     */
    fun toggleArrow(view: View?, isExpanded: Boolean) {
        // A repeated call starts from the arrow's current angle, so a quick double toggle still
        // ends at the right angle.
        view?.animate()?.setDuration(ARROW_DURATION)?.rotation(if (isExpanded) 180f else 0f)
    }

    /**
     * Shows the view and grows its height from 0 to its wrapped content height. A view not yet
     * attached to a window (a row being bound) is shown at once, as no frame would run the growth.
     */
    fun expand(view: View?) {
        view ?: return
        if (!view.isAttachedToWindow) {
            view.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.visibility = View.VISIBLE
            return
        }
        // Measuring at the parent's width gives the height that text will wrap to. Before the
        // parent is laid out, the width is left unbounded.
        val parentWidth = (view.parent as? View)?.width ?: 0
        val widthSpec = if (parentWidth > 0)
            View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        else
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetHeight = view.measuredHeight
        // Shrunk to 1 px before it becomes visible, so the first frame does not flash the full
        // height.
        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // The last frame goes back to WRAP_CONTENT, so later content changes still resize
                // the view.
                view.layoutParams.height = if (interpolatedTime == 1f)
                    ViewGroup.LayoutParams.WRAP_CONTENT
                else
                    (targetHeight * interpolatedTime).toInt()
                view.requestLayout()
            }

            // Tells the framework that each frame changes layout bounds.
            override fun willChangeBounds(): Boolean = true
        }
        // Example: 300 px at density 3.0 gives 100 ms.
        animation.duration = durationFor(view, targetHeight)
        view.startAnimation(animation)
    }

    /**
     * Shrinks the view's height to 0, then hides it and gives it back its wrapped height. A view
     * not attached to a window is hidden at once.
     */
    fun collapse(view: View?) {
        view ?: return
        if (!view.isAttachedToWindow) {
            view.visibility = View.GONE
            return
        }
        // The height from the last layout pass, read once as the starting point.
        val initialHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (interpolatedTime == 1f) {
                    // The loop itself would leave the height at 0. Resetting it to WRAP_CONTENT
                    // lets the view show at full size when it is next made visible without expand.
                    view.visibility = View.GONE
                    view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                }
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean = true
        }
        animation.duration = durationFor(view, initialHeight)
        view.startAnimation(animation)
    }

    /**
     * One millisecond per dp of height.
     */
    private fun durationFor(view: View, height: Int): Long =
        (height / view.context.resources.displayMetrics.density).toLong()
}
