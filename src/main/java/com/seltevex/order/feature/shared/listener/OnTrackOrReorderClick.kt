/*
 * Callback passing a position and a trackOrReorder string to one method.
 */
package com.seltevex.order.feature.shared.listener

interface OnTrackOrReorderClick {
    fun onTrackOrReorderClick(position: Int, trackOrReorder: String)
}
