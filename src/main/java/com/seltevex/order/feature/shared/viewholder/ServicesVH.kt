/*
 * Caches a services row's text view and two image views when the holder is built. The nullable
 * casts give null instead of throwing when an id is missing.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class ServicesVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvServices = view.findViewById(R.id.txvServices) as TextView?
    var rllCatering = view.findViewById(R.id.rllCatering) as ImageView?
    var rllMealBox = view.findViewById(R.id.rllMealBox) as ImageView?
}
