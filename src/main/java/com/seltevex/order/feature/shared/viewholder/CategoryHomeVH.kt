package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

/**
 * Holds one parent category of the home screen: background image, title and the clickable
 * container whose margins the adapter sets per position.
 */
class CategoryHomeVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The adapter sets this view's margins on every bind, which overrides the layout's values.
     */
    var rllHomeCat: RelativeLayout? = view.findViewById(R.id.rllHomeCat)
    var imvParentCategory: ImageView? = view.findViewById(R.id.imvParentCategory)
    var txvParentCategory: TextView? = view.findViewById(R.id.txvParentCategory)
}
