/*
 * Holds a list row, caching its root and one LinearLayout found by id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class LIstViewShimmerVH(view: View) : RecyclerView.ViewHolder(view) {
    var lnlItem: LinearLayout? = view.findViewById(R.id.lnlItem)
    var view:View = view
}
