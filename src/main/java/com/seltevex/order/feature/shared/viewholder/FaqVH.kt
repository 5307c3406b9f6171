/*
 * Caches the question and answer texts, the expand icon, an extra view and the container of one
 * FAQ row; all are looked up once, when the holder is built.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

class FaqVH (view: View) : RecyclerView.ViewHolder(view) {
    var txvQuestion: TextView? = view.findViewById<MediumTextView>(R.id.txvQuestion)
    var txvAnswer: TextView? = view.findViewById<RegularTextView>(R.id.txvAnswer)
    /**
     * Looked up as a plain View, so any view type under that id fits.
     */
    var vwQA: View? = view.findViewById<View>(R.id.vwQA)
    var imvExpandFaq: ImageView? = view.findViewById<ImageView>(R.id.imvExpandFaq)
    var rllFaq: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.rllFaq)
    var view:View = view
}
