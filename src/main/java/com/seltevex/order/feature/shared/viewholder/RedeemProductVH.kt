/*
 * Caches a redeem product row's image, name, two pay-only text views and container layout for an
 * adapter to bind; a lookup that finds no matching id leaves its field null.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.BoldTextView
import com.seltevex.order.utils.util.customviews.MediumTextView

class RedeemProductVH(var view: View) : RecyclerView.ViewHolder(view) {

    var imvRedeemProduct: ImageView? = view.findViewById<ImageView>(R.id.imvRedeemProduct)
    /**
     * Bold and medium custom text views are requested here but stored as plain TextView.
     */
    var txvRedeemProductName: TextView? = view.findViewById<MediumTextView>(R.id.txvRedeemProductName)
    var txvRedeemPayOnly: TextView? = view.findViewById<BoldTextView>(R.id.txvRedeemPayOnly)
    var txvRedeemPayOnlyPts: TextView? = view.findViewById<BoldTextView>(R.id.txvRedeemPayOnlyPts)
    var rllRedeemProduct: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.rllRedeemProduct)
}
