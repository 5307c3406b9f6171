/*
 * Forwards a bearer token to a NotificationRepository created per interactor instance, and returns
 * the repository's RxJava Single of the notification response list.
 */
package com.seltevex.order.feature.notificationfragment

import com.seltevex.order.feature.shared.model.response.NotificationResponse
import com.seltevex.order.feature.shared.repository.NotificationRepository
import io.reactivex.Single

class NotificationInteractor {

    val notificationRepository= NotificationRepository()

    fun getNotifications(bearerToken: String): Single<List<NotificationResponse>> {
        return notificationRepository.getNotificationsFromApi(bearerToken)
    }
}
