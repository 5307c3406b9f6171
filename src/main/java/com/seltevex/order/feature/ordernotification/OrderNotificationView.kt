/*
 * Declares the callback through which the presenter delivers grouped order notifications, headers
 * included, for display.
 */
package com.seltevex.order.feature.ordernotification

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.NotificationReArranged

interface OrderNotificationView : BaseView {
    fun populateOrderNotificationsInView(
        orderList: List<NotificationReArranged>
    )

}
