/*
 * Callback passing both a list position and a product id.
 */
package com.seltevex.order.feature.shared.listener

interface OnCartProductDeleteListener {
    fun onCartProductDelete(position: Int, productId: Int)
}
