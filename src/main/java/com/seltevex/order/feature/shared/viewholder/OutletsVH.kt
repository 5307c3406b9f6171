/*
 * Caches one row's image, selection image, name text and container layout, each looked up by id
 * once at construction for reuse on every bind.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.RegularTextView

class OutletsVH(var view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The property name differs from its id imvOutletImage, so search by the id when tracing
     * layout references.
     */
    var imvOutlet: ImageView? = view.findViewById(R.id.imvOutletImage)
    var imvOutletSelect: ImageView? = view.findViewById(R.id.imvOutletSelect)
    var txvOutletName: TextView? = view.findViewById<RegularTextView>(R.id.txvOutletName)
    var rllOutlet: RelativeLayout? = view.findViewById(R.id.rllOutlet)
}
