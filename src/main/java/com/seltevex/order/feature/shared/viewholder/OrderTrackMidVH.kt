/*
 * Caches the date, time and label texts, two images and the upper and lower line views of one row
 * type, each found by id once when the holder is built.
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
 * Here view is a property, so the root is reachable as both view and itemView.
 */
class OrderTrackMidVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvDateMid: TextView? = view.findViewById<RegularTextView>(R.id.txvDateMid)
    var txvDateMidTime: TextView? = view.findViewById<MediumTextView>(R.id.txvDateMidTime)
    var txvMidText: TextView? = view.findViewById<RegularTextView>(R.id.txvMidText)
    var imvCenterMid: ImageView? = view.findViewById(R.id.imvCenterMid)
    var imvTrackMid: ImageView? = view.findViewById(R.id.imvTrackMid)
    var vwMidUp: View? = view.findViewById(R.id.vwMidUp)
    var vwMidDown: View? = view.findViewById(R.id.vwMidDown)
}
