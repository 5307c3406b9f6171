/*
 * Holds a pagination row for a grid, caching its root and one RelativeLayout found by id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class GridPaginationVH(view: View) : RecyclerView.ViewHolder(view) {
    var view: View = view
    var lnlGridPagination: RelativeLayout? = view.findViewById(R.id.lnlGridPagination)
}
