/*
 * An edit text that applies the medium font, loaded from the asset path in
 * FontConstants.ROBOTOMEDIUM, once any of its three constructors has run.
 */
package com.seltevex.order.utils.util.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.seltevex.order.utils.constants.FontConstants

class MediumEditText: AppCompatEditText {
    /**
     * Each constructor unwraps the context with !! before calling super, so a null context throws
     * before setFont is reached.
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
        val typeface =  Typeface.createFromAsset(context.assets, FontConstants.ROBOTOMEDIUM)
        setTypeface(typeface )
    }
}
