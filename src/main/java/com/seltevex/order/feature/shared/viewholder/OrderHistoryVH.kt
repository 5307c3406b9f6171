/*
 * Caches the child views of one list row, each found by id once when a RecyclerView adapter
 * creates the holder, so binding a recycled row repeats no tree search; a field stays null where
 * the layout lacks that id.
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

class OrderHistoryVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllOrderDetail: RelativeLayout? = view.findViewById(R.id.rllOrderDetail)
    var rllOrderHistory: RelativeLayout? = view.findViewById(R.id.rllOrderHistory)
    /**
     * Found as MediumTextView but typed as TextView, so callers see only TextView members without
     * a cast.
     */
    var txvOrderId: TextView? = view.findViewById<MediumTextView>(R.id.txvOrderId)
    var txvOrderDate: TextView? = view.findViewById<RegularTextView>(R.id.txvOrderDate)
    var txvOrderTotal: TextView? = view.findViewById<MediumTextView>(R.id.txvOrderTotal)
    var txvOrderStatus: TextView? = view.findViewById<RegularTextView>(R.id.txvOrderStatus)
    var txvReorderOrTrack: TextView? = view.findViewById<MediumTextView>(R.id.txvReorderOrTrack)
    var txvOrderItemCount: TextView? = view.findViewById<MediumTextView>(R.id.txvOrderItemCount)
    var imvPickupOrDelivery: ImageView? = view.findViewById(R.id.imvPickupOrDelivery)
}
