/*
 * Callback carrying only an Int position, with no other argument.
 */
package com.seltevex.order.feature.shared.listener

interface OnImageClicked {
    fun onImageClicked(position:Int)
}
