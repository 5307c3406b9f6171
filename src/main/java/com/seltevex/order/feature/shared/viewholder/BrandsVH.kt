package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

/**
 * Holds one popular brand: its icon, its name and the clickable container.
 */
class BrandsVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * These views are nullable because findViewById returns null when the layout lacks the id.
     */
    var rllBrands: RelativeLayout? = view.findViewById(R.id.rllBrands)
    var civPopularItemImage: ImageView? = view.findViewById(R.id.civPopularItemImage)
    var txvBrandName: TextView? = view.findViewById(R.id.txvBrandName)
}
