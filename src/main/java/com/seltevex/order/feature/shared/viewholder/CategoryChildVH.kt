/*
 * Looks up the five views of a subcategory tile once, when the holder is created, so the adapter's
 * bind step reuses them for each row instead of searching the layout again.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.seltevex.order.R

/**
 * Holds one subcategory tile; the shimmer wraps the tile until real data is bound.
 */
class CategoryChildVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Null when the inflated layout has no view with this id, which is why every field here is
     * nullable and read with safe calls.
     */
    var sflShimmerCategoryChild: ShimmerFrameLayout? = view.findViewById(R.id.sflShimmerCategoryChild)
    var rllSubCategory: RelativeLayout? = view.findViewById(R.id.rllSubCategory)
    var rllCategoryImage: RelativeLayout? = view.findViewById(R.id.rllCategoryImage)
    var imvSubCategory: ImageView? = view.findViewById(R.id.imvSubCategory)
    var txvSubCategoryTitle: TextView? = view.findViewById(R.id.txvSubCategoryTitle)
}
