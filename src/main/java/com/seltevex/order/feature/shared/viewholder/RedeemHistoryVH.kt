/*
 * Caches the title, date, status, points and image views of a redeem history row once, at
 * construction, for reuse on every bind; any id missing from the layout leaves its field null.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

class RedeemHistoryVH(var view: View) : RecyclerView.ViewHolder(view) {
    /**
     * These are looked up as custom text views but stored as TextView, so binding code sees only
     * the TextView API.
     */
    var txvRedeemTitle: TextView? = view.findViewById<MediumTextView>(R.id.txvRedeemTitle)
    var txvOrderDate: TextView? = view.findViewById<RegularTextView>(R.id.txvOrderDate)
    var txvOrderStatus: TextView? = view.findViewById<RegularTextView>(R.id.txvOrderStatus)
    var txvPoints: TextView? = view.findViewById<MediumTextView>(R.id.txvPoints)
    var imProductImage: ImageView? = view.findViewById<ImageView>(R.id.imProductImage)
}
