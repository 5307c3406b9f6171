/*
 * Holds a RecyclerView row view without binding any child views.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SearchRestaurantVH(view: View) : RecyclerView.ViewHolder(view) {
}
