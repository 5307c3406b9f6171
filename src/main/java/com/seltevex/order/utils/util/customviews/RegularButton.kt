/*
 * A button that loads the regular font from the asset path in FontConstants.ROBOTOREGULAR and
 * applies it from each of its three constructors.
 */
package com.seltevex.order.utils.util.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.seltevex.order.utils.constants.FontConstants

class RegularButton: AppCompatButton {
    /**
     * A null context throws at the !! before the superclass is built, so setFont only ever
     * receives a non-null context.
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
    private fun setFont(context: Context) {
        val typeface =  Typeface.createFromAsset(context.assets, FontConstants.ROBOTOREGULAR)
        setTypeface(typeface )
    }
}
