/*
 * Holds the views of one loyalty row for a RecyclerView adapter, each found by id once in the
 * constructor so that binding a recycled holder reuses them without searching the view tree again.
 * Every field is a nullable var, and findViewById yields null for an id the inflated layout lacks,
 * so binders must use safe calls.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.BoldTextView
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

class LoyaltyVH(var view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Looked up as a RegularTextView but declared as TextView, so binders see only the TextView
     * API here and for the similar fields below.
     */
    var title: TextView? = view.findViewById<RegularTextView>(R.id.txvLoyaltyTitle)

    var txvOrderNum: TextView? = view.findViewById<RegularTextView>(R.id.txvOrderNum)
    var txvOrderNumValue: TextView? = view.findViewById<BoldTextView>(R.id.txvOrderNumValue)
    var txvLoyaltuTimeAddedTime: TextView? = view.findViewById<RegularTextView>(R.id.txvLoyaltuTimeAddedTime)
    var txvPointCount: TextView? = view.findViewById<MediumTextView>(R.id.txvPointCount)
    var txvPoint: TextView? = view.findViewById<MediumTextView>(R.id.txvPoint)
    var rllLoyalty: RelativeLayout? = view.findViewById(R.id.rllLoyalty)
    var rllPoints: RelativeLayout? = view.findViewById(R.id.rllPoints)
}
