/*
 * Caches the image, discount and stock labels, name, description, old and new prices and container
 * of one vertical product card; all are looked up once, when the holder is built, so binding a
 * recycled card only sets values.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

class HomeProductVerticalVH(view:View) : RecyclerView.ViewHolder(view){
    var view:View = view
    var imvVerticalProductImage:ImageView? = view.findViewById(R.id.imvVerticalProductImage)
    var txvDiscount:TextView? = view.findViewById<MediumTextView>(R.id.txvDiscount)
    var txvOutOfStock:TextView? = view.findViewById<MediumTextView>(R.id.txvOutOfStock)
    var txvVerticalProdName:TextView? = view.findViewById<MediumTextView>(R.id.txvVerticalProdName)
    var txvVerticalProdDesc:TextView? = view.findViewById<RegularTextView>(R.id.txvVerticalProdDesc)
    var txvVerticalProdOldPrice:TextView? = view.findViewById<RegularTextView>(R.id.txvVerticalProdOldPrice)
    var txvVerticalProdNewPrice:TextView? = view.findViewById<MediumTextView>(R.id.txvVerticalProdNewPrice)
    /**
     * Found as a LinearLayout although its name starts with rll, so any layout-specific calls must
     * be LinearLayout ones.
     */
    var rllProductVertical:LinearLayout? = view.findViewById<LinearLayout>(R.id.rllProductVertical)
}
