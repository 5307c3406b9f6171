/*
 * Caches the single text view of one row, found by id once when the holder is built.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView

class ProductSizesVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvSize: TextView? = view.findViewById<MediumTextView>(R.id.txvSize)
}
