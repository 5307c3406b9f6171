/*
 * Caches a home section's title, see-all label, nested item list, an extra view named for the grid
 * type and a category layout; each field is null if its id is absent.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView

class HomeItemViewHolder(view:View) : RecyclerView.ViewHolder(view) {
    var txvHomeItemTitle:TextView? = view.findViewById(R.id.txvHomeItemTitle)
    var txvSeeAll:TextView? = view.findViewById<MediumTextView>(R.id.txvSeeAll)
    var rcvHomeItems:RecyclerView? = view.findViewById(R.id.rcvHomeItems)
    var vwForGridType:View? = view.findViewById(R.id.vwForGridType)
    var rllCatHome:RelativeLayout? = view.findViewById(R.id.rllCatHome)
    var view:View = view
}
