/*
 * Wraps a row showing one offer item name, found once at construction and null when the layout
 * lacks its id.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView

class OfferStaticVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvOfferItemName: TextView? = view.findViewById<MediumTextView>(R.id.txvOfferItemName)
}
