package com.seltevex.order.utils.util.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.seltevex.order.utils.constants.FontConstants

/**
 * Each constructor sets the Roboto Bold typeface from assets after super, overriding any
 * fontFamily or textStyle given in layout attributes.
 */
class BoldTextView: AppCompatTextView {
    /**
     * The !! throws on a null context before any view state exists; after it the compiler treats
     * context as non-null, which lets setFont take a Context.
     */
    constructor(context: Context?):super(context!!){
        setFont(context)
    }
    constructor(context: Context?, attributeSet: AttributeSet):super(context!!,attributeSet){
        setFont(context)
    }
    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr:Int):super(context!!,attributeSet,defStyleAttr){
        setFont(context)
    }
    /**
     * A new Typeface is created per view instance; the asset path must exist or creation throws.
     */
    private fun setFont(context: Context) {
        val typeface =  Typeface.createFromAsset(context.assets, FontConstants.ROBOTOBOLD)
        setTypeface(typeface )
    }
}
