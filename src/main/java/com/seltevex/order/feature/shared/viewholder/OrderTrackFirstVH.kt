/*
 * Caches the texts, images and line view of one row type, each found by id when the holder is
 * built, so they can be reused across binds.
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
 * Declaring view as var makes the root a mutable property alongside itemView; reassigning it
 * leaves itemView and the cached children unchanged.
 */
class OrderTrackFirstVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvFirstText: TextView? = view.findViewById<RegularTextView>(R.id.txvFirstText)
    var txvDateFirst: TextView? = view.findViewById<RegularTextView>(R.id.txvDateFirst)
    var txvDateFirstTime: TextView? = view.findViewById<MediumTextView>(R.id.txvDateFirstTime)
    var imvCenterFirst: ImageView? = view.findViewById(R.id.imvCenterFirst)
    var imvTrackImage: ImageView? = view.findViewById(R.id.imvTrackImage)
    var vwLineFirst: View? = view.findViewById(R.id.vwLineFirst)
}
