/*
 * Reads the height limit once, at construction. On every measure pass it replaces the parent's
 * height constraint with an AT_MOST spec of that limit. Content shorter than the limit wraps, and
 * taller content scrolls inside it.
 */
package com.seltevex.order.utils.util.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.seltevex.order.R

/**
 * Scroll view whose height is limited to the size given by its MaxHeightScrollView
 * styled attribute, 200 px when that attribute is missing.
 */
class MaxHeightScrollView : ScrollView {
    /**
     * The limit in pixels. Only init sets it; otherwise it stays 0.
     */
    private var maxHeight = 0
    private val defaultHeight = 200

    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Init is skipped in the layout editor preview, and there maxHeight stays 0.
        if (!isInEditMode) {
            init(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (!isInEditMode) {
            init(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        if (!isInEditMode) {
            init(context, attrs)
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.MaxHeightScrollView
                )
            // Index 0 is the first attribute in the MaxHeightScrollView styleable. The value is
            // converted to pixels, so 100dp at density 2.0 gives 200.
            maxHeight = array.getDimensionPixelSize(
                0,
                defaultHeight
            )
            // Returns the TypedArray to the shared pool; it must not be read after this.
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is ignored entirely.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        )
    }
}
