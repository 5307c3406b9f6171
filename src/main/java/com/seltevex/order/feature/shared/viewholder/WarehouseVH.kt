/*
 * Caches a warehouse row's name label, selection image and container so an adapter can bind them
 * and react to taps.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView

class WarehouseVH(var view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The view is cast to MediumTextView but stored as TextView, so callers only see TextView
     * members.
     */
    var txvWarehouseName: TextView? = view.findViewById(R.id.txvWarehouseName) as MediumTextView?
    var imvSelectedWarehouse = view.findViewById(R.id.imvSelectedWarehouse) as ImageView?
    var rllWarehouse = view.findViewById(R.id.rllWarehouse) as RelativeLayout?
}
