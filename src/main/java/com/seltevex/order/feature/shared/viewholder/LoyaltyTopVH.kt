/*
 * Caches the total points text and the root of a loyalty row.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.BoldTextView

class LoyaltyTopVH(view:View) : RecyclerView.ViewHolder(view) {
    /**
     * Found by R.id.txvLoyaltyPointsTotal as the bold custom view, stored as a TextView.
     */
    var txvTotalLoyaltyPts:TextView? = view.findViewById<BoldTextView>(R.id.txvLoyaltyPointsTotal)
    val view: View = view
}
