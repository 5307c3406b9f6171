/*
 * Caches the selection icon, section title and selection container of one feedback option row,
 * plus the row root.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.RegularTextView

class FeedbackVH (view: View) : RecyclerView.ViewHolder(view) {
    var imvFeedbackSelected: ImageView? = view.findViewById<ImageView> (R.id.imvFeedbackSelected)
    /**
     * Looked up as the custom regular view but stored as a TextView; it stays null if the id is
     * absent.
     */
    var txvFeedbackSectionTitle: TextView? =
        view.findViewById<RegularTextView> (R.id.txvFeedbackSectionTitle)
    var rllFeedbackSelection: RelativeLayout? =
        view.findViewById<RelativeLayout>(R.id.rllFeedbackSelection)
    var view:View = view

}
