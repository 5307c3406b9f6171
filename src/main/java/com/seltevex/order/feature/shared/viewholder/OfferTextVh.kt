/*
 * Wraps a row with a single offer text view, found once at construction and null when the id is
 * absent.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView

class OfferTextVh(view: View) : RecyclerView.ViewHolder(view) {
    var txvOfferText: TextView? = view.findViewById<MediumTextView>(R.id.txvOfferText)
}
