/*
 * Holds the shimmer layout of a related products loading row; it is found once and is null when
 * the layout lacks that id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.facebook.shimmer.ShimmerFrameLayout

class RelatedProductsPaginationVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllRecommendedProductShimmer: ShimmerFrameLayout? =
        view.findViewById<ShimmerFrameLayout>(R.id.rllRecommendedProductShimmer)
}
