/*
 * Callback that passes only an Int position and returns nothing.
 */
package com.seltevex.order.feature.shared.listener

interface OnAddToCartClickListener {
    fun onAddToCartClick(position: Int)
}
