/*
 * Caches the texts, images and top line view of one row type, each found by id once at
 * construction; a null field means the layout has no such id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

/**
 * The root is also kept as a mutable property, while the children below stay bound to the original
 * root.
 */
class OrderTrackLastVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvDateLast: TextView? = view.findViewById<RegularTextView>(R.id.txvDateLast)
    var txvLastText: TextView? = view.findViewById<RegularTextView>(R.id.txvLastText)
    var txvDateLastTime: TextView? = view.findViewById<MediumTextView>(R.id.txvDateLastTime)
    var imvCenterLast: ImageView? = view.findViewById(R.id.imvCenterLast)
    var imvTrackLast: ImageView? = view.findViewById(R.id.imvTrackLast)
    var vwLastTop: View? = view.findViewById(R.id.vwLastTop)
}
