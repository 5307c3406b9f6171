/*
 * Holds the three text views of one row, found by id once at construction, so an adapter binding
 * recycled rows reuses them instead of searching again.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

class OrderProductVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvOrderItemName: TextView? = view.findViewById<RegularTextView>(R.id.txvOrderItemName)
    var orderItemQuantity: TextView? = view.findViewById<RegularTextView>(R.id.orderItemQuantity)
    var txvOrderItemPrice: TextView? = view.findViewById<MediumTextView>(R.id.txvOrderItemPrice)
}
