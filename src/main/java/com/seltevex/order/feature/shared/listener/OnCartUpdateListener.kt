/*
 * Callback passing a position plus new and previous quantities, e.g. 3 against 2.
 */
package com.seltevex.order.feature.shared.listener

interface OnCartUpdateListener {
    fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int)
}
