/*
 * A button that, in every constructor after super, loads the typeface at the asset path
 * FontConstants.ROBOTOMEDIUM and applies it. Buttons inflated from XML and buttons made in code
 * get the same font.
 */
package com.seltevex.order.utils.util.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.seltevex.order.utils.constants.FontConstants

class MediumButton : AppCompatButton {
    /**
     * The non-null assertion throws NullPointerException for a null context before super runs.
     */
    constructor(context: Context?) : super(context!!) {
        setFont(context!!)
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context!!, attributeSet) {
        setFont(context!!)
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context!!, attributeSet, defStyleAttr) {
        setFont(context!!)
    }

    private fun setFont(context: Context) {
        // The font is loaded from assets again for each button. A missing asset throws
        // RuntimeException.
        val typeface = Typeface.createFromAsset(context.assets, FontConstants.ROBOTOMEDIUM)
        setTypeface(typeface)
    }

}
