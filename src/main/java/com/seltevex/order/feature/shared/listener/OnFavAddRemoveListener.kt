/*
 * One callback for both adding and removing, given only a position.
 */
package com.seltevex.order.feature.shared.listener

interface OnFavAddRemoveListener {
    fun addOrRemoveFav(position: Int)
}
