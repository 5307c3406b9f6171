/*
 * Sets out the calls the presenter makes on its view: the skeleton is shown and hidden around the
 * request, and the view gets the raw results with their position and the date-grouped rows.
 */
package com.seltevex.order.feature.notificationfragment

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.feature.shared.model.response.NotificationResponse

interface NotificationView: BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun setNotificationsList(it: List<NotificationResponse>, fromPos: Int)
    fun populateNotificationsInView(notifList: List<NotificationReArranged>)
}
