/*
 * Holds a list row with one progress bar, looked up once by id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class LoadingVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Fixed as a val, while prbBar beside it is a var that can be repointed.
     */
    val prbProgressCenter: ProgressBar? = view.findViewById(R.id.prbProgressCenter)
    // Starts out as the same bar as prbProgressCenter
     var prbBar:ProgressBar? = prbProgressCenter
}
