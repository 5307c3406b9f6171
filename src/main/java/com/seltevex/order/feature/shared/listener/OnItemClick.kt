/*
 * Position callback whose single Int is its only argument to implementers.
 */
package com.seltevex.order.feature.shared.listener

interface OnItemClick {
    fun onItemClick(position: Int)
}
