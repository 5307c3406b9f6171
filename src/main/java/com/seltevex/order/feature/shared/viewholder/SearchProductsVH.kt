/*
 * Wraps a row without cached children; binding reaches views through itemView.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SearchProductsVH(view: View) : RecyclerView.ViewHolder(view)
