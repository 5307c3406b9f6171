/*
 * A text view that always ends construction showing the regular typeface from
 * FontConstants.ROBOTOREGULAR, whichever of its three constructors is used.
 */
package com.seltevex.order.utils.util.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.seltevex.order.utils.constants.FontConstants

class RegularTextView: AppCompatTextView {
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
     * Every instance creates its own Typeface from the asset file rather than sharing one loaded
     * object.
     */
    private fun setFont(context: Context) {
        val typeface =  Typeface.createFromAsset(context.assets, FontConstants.ROBOTOREGULAR)
        setTypeface(typeface )
    }
}
