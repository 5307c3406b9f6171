/*
 * Holds a row whose only cached child is a view-all layout, plus the row root.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class ContactLessDeliveryVH (view: View) : RecyclerView.ViewHolder(view) {
    var rllViewAll: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.rllViewAll)
    var view:View = view
}
