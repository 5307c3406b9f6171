/*
 * Wraps a row view and caches none of its children.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FavoriteProductsVH (view: View) : RecyclerView.ViewHolder(view) {}
