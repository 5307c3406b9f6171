package com.seltevex.order.utils.util.lib.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * A row whose surface (the last child) can be dragged to the left to reveal the bottom view (the
 * first child, laid out at the end of the row) behind it. On release the row settles open when
 * flung left or dragged past half the bottom view's width, and closed otherwise. Listeners hear
 * each step: start of opening or closing, every position change, the release, and the settled
 * open or closed state.
 */
class SwipeLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface SwipeListener {
        fun onStartOpen(layout: SwipeLayout?)
        fun onOpen(layout: SwipeLayout?)
        fun onStartClose(layout: SwipeLayout?)
        fun onClose(layout: SwipeLayout?)
        fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int)
        fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float)
    }

    private enum class Status { CLOSE, MIDDLE, OPEN }

    private val swipeListeners = mutableListOf<SwipeListener>()
    private var previousStatus = Status.CLOSE
    // The surface's offset from its laid-out place (0 closed, -bottom width open), kept across
    // layout passes.
    private var surfaceOffset = 0

    /**
     * The last child draws on top, so it is the surface. With only one child, bottomWidth is 0 and
     * the surface cannot move.
     */
    private val surfaceView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val bottomWidth: Int get() = if (childCount > 1) getChildAt(0).width else 0

    private val dragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child === surfaceView

        override fun getViewHorizontalDragRange(child: View): Int = bottomWidth

        // The left edge stays between fully open (paddingLeft minus the bottom width) and closed
        // (paddingLeft). For example, padding 0 and a 120 px bottom view allow -120..0.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(paddingLeft - bottomWidth, paddingLeft)

        // Returning the current top locks out vertical movement.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = child.top

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            // Once the row is being dragged, this stops a scrolling parent such as a list from
            // taking the gesture.
            parent?.requestDisallowInterceptTouchEvent(true)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            surfaceOffset = left - paddingLeft
            dispatchSwipeEvent(surfaceOffset, top - paddingTop)
            invalidate()
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            swipeListeners.forEach { it.onHandRelease(this@SwipeLayout, xvel, yvel) }
            // Any leftward fling opens and any rightward fling closes. With no horizontal
            // velocity, the distance decides: a 120 px bottom view opens only past 60 px.
            if (xvel < 0 || (xvel == 0f && -surfaceOffset > bottomWidth / 2)) open() else close()
        }
    })

    fun addSwipeListener(listener: SwipeListener) {
        swipeListeners.add(listener)
    }

    fun open() = slideTo(-bottomWidth)

    fun close() = slideTo(0)

    /**
     * Slides while the row is on screen; a row not laid out yet just takes the new offset.
     */
    private fun slideTo(offset: Int) {
        val surface = surfaceView ?: return
        // Already at the target, so there is no slide and no listener event.
        if (surfaceOffset == offset) return
        // smoothSlideViewTo returns false when nothing needs to move. In that case, and before the
        // first layout, the offset is applied at once and listeners still hear it.
        if (isLaidOut && dragHelper.smoothSlideViewTo(surface, paddingLeft + offset, surface.top)) {
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            surface.offsetLeftAndRight(offset - surfaceOffset)
            surfaceOffset = offset
            dispatchSwipeEvent(surfaceOffset, surface.top - paddingTop)
        }
    }

    private fun status(): Status = when {
        surfaceOffset == 0 -> Status.CLOSE
        // Any offset at or beyond the bottom width counts as open.
        surfaceOffset <= -bottomWidth -> Status.OPEN
        else -> Status.MIDDLE
    }

    private fun dispatchSwipeEvent(leftOffset: Int, topOffset: Int) {
        val status = status()
        // Start events fire once per departure from a settled state. onUpdate fires on every
        // change, before onOpen or onClose.
        if (previousStatus == Status.CLOSE && status != Status.CLOSE) {
            swipeListeners.forEach { it.onStartOpen(this) }
        } else if (previousStatus == Status.OPEN && status != Status.OPEN) {
            swipeListeners.forEach { it.onStartClose(this) }
        }
        swipeListeners.forEach { it.onUpdate(this, leftOffset, topOffset) }
        if (status != previousStatus) {
            if (status == Status.CLOSE) swipeListeners.forEach { it.onClose(this) }
            if (status == Status.OPEN) swipeListeners.forEach { it.onOpen(this) }
        }
        previousStatus = status
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Layout puts children back at their laid-out places; applying the kept offset again keeps
        // an open row open across layout passes.
        surfaceView?.offsetLeftAndRight(surfaceOffset)
    }

    override fun computeScroll() {
        // Keeps posting frames until the settle animation started by slideTo or a release ends.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        isEnabled && dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        // Returning true keeps later move and up events coming to the drag helper.
        return true
    }
}
