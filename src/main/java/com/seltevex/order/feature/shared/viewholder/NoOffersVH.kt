/*
 * Keeps one layout reference for the empty-offers row; it is null when the inflated view lacks
 * that id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class NoOffersVH(var view: View) : RecyclerView.ViewHolder(view) {
    var rllNoOffersLayout: RelativeLayout? = view.findViewById(R.id.rllNoOffersLayout)
}
