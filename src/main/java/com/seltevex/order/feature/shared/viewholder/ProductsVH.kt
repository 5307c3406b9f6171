/*
 * Caches references to the child views of one product row so a RecyclerView adapter can bind each
 * item without calling findViewById again. Every lookup runs once, in the constructor, against the
 * inflated row. findViewById returns null when an id is absent from that row, so every field is
 * nullable and callers must use safe calls or null checks. Any layout that has only some of these
 * ids can still use this holder, because the missing ones simply stay null.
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
import com.facebook.shimmer.ShimmerFrameLayout

class ProductsVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The constructor parameter view is not kept as a property, so code outside these fields
     * reaches the row through itemView.
     */
    var imvSubCatItemImage: ImageView? = view.findViewById<ImageView>(R.id.imvSubCatItemImage)
    var txvSubCatItemName: MediumTextView? = view.findViewById<MediumTextView>(R.id.txvSubCatItemName)
    var txvSubCatQuantity: RegularTextView? = view.findViewById<RegularTextView>(R.id.txvSubCatQuantity)
    var txvViewProduct: MediumTextView? = view.findViewById<MediumTextView>(R.id.txvViewProduct)
    var txvSubCatItemPriceNew: MediumTextView? = view.findViewById<MediumTextView>(R.id.txvSubCatItemPriceNew)
    var txvSubCatItemPriceOld: RegularTextView? = view.findViewById<RegularTextView>(R.id.txvSubCatItemPriceOld)
    var lnlAddToCart: LinearLayout? = view.findViewById<LinearLayout>(R.id.lnlAddToCart)
    var lnlEditCartItem: LinearLayout? = view.findViewById<LinearLayout>(R.id.lnlEditCartItem)
    var rllCartView: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.rllCartView)
    var imvMinus: ImageView? = view.findViewById<ImageView>(R.id.imvMinus)
    var imvPlus: ImageView? = view.findViewById<ImageView>(R.id.imvPlus)
    var imvFavoriteBg: ImageView? = view.findViewById<ImageView>(R.id.imvFavoriteBg)
    var imvFavoritesRed: ImageView? = view.findViewById<ImageView>(R.id.imvFavoritesRed)
    var txvCartQuantity: MediumEditText? = view.findViewById<MediumEditText>(R.id.txvCartQuantity)
    var txvDiscount: MediumTextView? = view.findViewById<MediumTextView>(R.id.txvDiscount)
    var txvOutOfStock: MediumTextView? = view.findViewById<MediumTextView>(R.id.txvOutOfStock)
    var txvAddToCart: MediumTextView? = view.findViewById<MediumTextView>(R.id.txvAddToCart)
    var sflSubCategoryItem: ShimmerFrameLayout? = view.findViewById<ShimmerFrameLayout>(R.id.sflSubCategoryItem)
    var rllGridListView: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.rllGridListView)
    var vwSeparatorBottom: View? = view.findViewById<View>(R.id.vwSeparatorBottom)
    var imvAddToCart: ImageView? = view.findViewById<ImageView>(R.id.imvAddToCart)
    /**
     * Two separate progress bars are looked up, so the add state and the delete state can be shown
     * independently of each other.
     */
    var prbAddToCart: ProgressBar? = view.findViewById<ProgressBar>(R.id.prbAddToCart)
    var prbDeleteFromCart: ProgressBar? = view.findViewById<ProgressBar>(R.id.prbDeleteFromCart)
}
