/*
 * Caches the views of one offer item row for a RecyclerView adapter, covering its image, name,
 * prices, stock and discount labels, favourite icons and cart controls. All lookups run once in
 * the constructor, so binding a recycled holder touches only these fields. Each field is nullable
 * because findViewById returns null for an id missing from the inflated layout, so binders must
 * guard every access with safe calls.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumEditText
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

/*
* class OffersVH for representing Views of an offer item
* */
class OffersVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The constructor parameter view is not kept as a property here, so code outside the
     * constructor reaches the root view through itemView.
     */
    var imvSubCatItemImage: ImageView? = view.findViewById(R.id.imvSubCatItemImage)
    var txvSubCatItemName: MediumTextView? = view.findViewById(R.id.txvSubCatItemName)
    var txvSubCatQuantity: RegularTextView? = view.findViewById(R.id.txvSubCatQuantity)
    var txvViewProduct: MediumTextView? = view.findViewById(R.id.txvViewProduct)
    var txvSubCatItemPriceNew: MediumTextView? = view.findViewById(R.id.txvSubCatItemPriceNew)
    var txvSubCatItemPriceOld: RegularTextView? = view.findViewById(R.id.txvSubCatItemPriceOld)
    var lnlAddToCart: LinearLayout? = view.findViewById(R.id.lnlAddToCart)
    var lnlEditCartItem: LinearLayout? = view.findViewById(R.id.lnlEditCartItem)
    var rllCartView: RelativeLayout? = view.findViewById(R.id.rllCartView)
    var imvMinus: ImageView? = view.findViewById(R.id.imvMinus)
    var imvPlus: ImageView? = view.findViewById(R.id.imvPlus)
    var imvFavoriteBg: ImageView? = view.findViewById(R.id.imvFavoriteBg)
    var imvFavoritesRed: ImageView? = view.findViewById(R.id.imvFavoritesRed)
    var txvCartQuantity: MediumEditText? = view.findViewById(R.id.txvCartQuantity)
    var txvDiscount: MediumTextView? = view.findViewById(R.id.txvDiscount)
    var txvOutOfStock: MediumTextView? = view.findViewById(R.id.txvOutOfStock)
    var txvAddToCart: MediumTextView? = view.findViewById(R.id.txvAddToCart)
    var rllGridListView: RelativeLayout? = view.findViewById(R.id.rllGridListView)
    /**
     * Typed as plain View, so only generic View members such as visibility are available on it.
     */
    var vwSeparatorBottom: View? = view.findViewById(R.id.vwSeparatorBottom)
    var imvAddToCart: ImageView? = view.findViewById(R.id.imvAddToCart)
    /**
     * Adding and deleting each have their own progress bar, so either can be shown while the other
     * stays hidden.
     */
    var prbAddToCart: ProgressBar? = view.findViewById(R.id.prbAddToCart)
    var prbDeleteFromCart: ProgressBar? = view.findViewById(R.id.prbDeleteFromCart)
}
