/*
 * Caches the image, name, new and old price, discount, out-of-stock text and container of a
 * related item row for an adapter to bind. Each lookup runs once in the constructor and leaves its
 * field null when the row has no such id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

class RelatedItemsVH(view: View) : RecyclerView.ViewHolder(view) {
    var imvRecommendedItemImage: ImageView? = view.findViewById<ImageView>(R.id.imvRecommendedItemImage)
    /**
     * All text fields are widened to TextView, whatever custom class findViewById is asked for.
     */
    var txvRecommendedItemName: TextView? = view.findViewById<MediumTextView>(R.id.txvRecommendedItemName)
    var txvNewPriceRecommended: TextView? = view.findViewById<MediumTextView>(R.id.txvNewPriceRecommended)
    var txvOldPriceRecommended: TextView? = view.findViewById<RegularTextView>(R.id.txvOldPriceRecommended)
    var txvDiscountRecommended: TextView? = view.findViewById<MediumTextView>(R.id.txvDiscountRecommended)
    var txvOutOfStockRecommended: TextView? =
        view.findViewById<MediumTextView>(R.id.txvOutOfStockRecommended)
    var rllRecommendedProduct: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.rllRecommendedProduct)
}
