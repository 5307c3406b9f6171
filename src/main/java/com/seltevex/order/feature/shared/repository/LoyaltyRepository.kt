/*
 * Fetches one page of loyalty history with a bearer token and exposes it as an RxJava Single. A
 * body with non-null data becomes success. Otherwise the error message depends on the status: 401
 * gives session expired, 500 gives a server error, and any other code uses the text
 * getErrorMessage extracts from the error body.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.LoyaltyResponseModel
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

class LoyaltyRepository : BaseRepository() {
    fun getLoyaltyHistory(bearerToken: String, page: Int): Single<LoyaltyResponseModel> {
        return Single.create { e ->
            apiService?.getLoyaltyHistory(accessToken = bearerToken, page = page)?.getSubscription()?.subscribe({ response ->
                val model = response.body()
                // Success is decided by the payload before the status code is considered.
                if(model?.data != null){
                    e.onSuccess(model)
                } else if (response.code() == 401) {
                    e.onError(Throwable("Session Expired! Please login to continue."))
                } else if (response.code() == 500) {
                    e.onError(Throwable("Error in Server"))
                } else {
                    e.onError(Throwable(getErrorMessage(response.errorBody()?.string()?:"")))
                }
            }, {
                // A transport failure is rewrapped keeping only its localized message, so the
                // original exception type and stack trace do not reach subscribers.
                e.onError(Throwable(it.localizedMessage))
            })?.let { e.setDisposable(it) }
        }
    }
}
