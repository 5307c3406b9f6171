/*
 * Callback passing just an order id as an Int to implementers.
 */
package com.seltevex.order.feature.shared.listener

interface OnOrderNotificationClickListener {
    fun onOrderNotifClick(orderId: Int)
}
