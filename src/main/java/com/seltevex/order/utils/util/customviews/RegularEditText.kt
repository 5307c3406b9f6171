/*
 * An edit text that uses the regular font, set from the app's assets at the end of each of its
 * three constructors.
 */
package com.seltevex.order.utils.util.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.seltevex.order.utils.constants.FontConstants

class RegularEditText: AppCompatEditText {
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
     * This runs after super has finished, so it replaces any typeface that XML attributes or a
     * default style set during inflation.
     */
    private fun setFont(context: Context) {
        val typeface =  Typeface.createFromAsset(context.assets, FontConstants.ROBOTOREGULAR)
        setTypeface(typeface )
    }
}
