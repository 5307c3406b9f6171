/*
 * Wraps the notifications request in a Single that emits the list from the response data or fails
 * with a message. The emitter holds the request's disposable, so disposing the Single disposes
 * both.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.NotificationResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

class NotificationRepository : BaseRepository() {

    /**
     * Get Notifications Data from API
     * */
    fun getNotificationsFromApi(token: String): Single<List<NotificationResponse>> {
        return Single.create { the ->
            (if (token == "") {
                apiService?.getNotifications()
            } else {
                apiService?.getNotifications(accessToken = token)
            })
                ?.getSubscription()
                ?.subscribe({ response ->
                if (response != null && response.body() != null && response.body()?.data != null) {
                    the.onSuccess(response.body()!!.data!!)
                } else {
                    // Unlike the QR request, no status code gets a fixed message here: every
                    // missing body or data is described from the error body.
                    val responseString = if (response.errorBody() != null) response.errorBody()!!.string() else ""
                    val fault = getErrorMessage(responseString)
                    the.onError(Throwable(fault))
                }
            }, { error ->
                the.onError(Throwable(error.localizedMessage))
            })?.let { the.setDisposable(it) }
        }
    }


}
