package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Holds the views of one order history row, including a ShimmerFrameLayout from the Facebook
 * Shimmer library. Each is found once at construction and is null when its id is missing from the
 * layout.
 */
class OrderHistoryPaginationVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllShimmerHistory: ShimmerFrameLayout? = view.findViewById(R.id.rllShimmerHistory)
    var txvReorderOrTrack: TextView? = view.findViewById(R.id.txvReorderOrTrack)
    var vwGreyOrder: View? = view.findViewById(R.id.vwGreyOrder)
    var txvOrderItemNames: TextView? = view.findViewById(R.id.txvOrderItemNames)
    var txvOrderItemCount: TextView? = view.findViewById(R.id.txvOrderItemCount)
}
