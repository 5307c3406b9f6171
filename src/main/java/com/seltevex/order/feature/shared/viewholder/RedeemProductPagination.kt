/*
 * Holds the shimmer layout of a pagination row, looked up once; the field is null if the inflated
 * layout lacks that id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.facebook.shimmer.ShimmerFrameLayout

class RedeemProductPagination(var view: View) : RecyclerView.ViewHolder(view) {
    var sflRedeemProductPagination: ShimmerFrameLayout? = view.findViewById<ShimmerFrameLayout>(R.id.sflRedeemProductPagination)
}
