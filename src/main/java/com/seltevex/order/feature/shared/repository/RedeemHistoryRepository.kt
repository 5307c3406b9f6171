/*
 * Fetches one page of redeem history for an access token and emits the whole BaseArrayResponse
 * rather than only its data. Error responses are mapped the same way as in the other repositories:
 * 401 and 500 get fixed messages, and other codes are parsed from the error body.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.RedeemHistory
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Single

class RedeemHistoryRepository : BaseRepository() {

    fun getRedeemHistory(accessToken: String, page: Int): Single<BaseArrayResponse<RedeemHistory>> {
        return Single.create { e ->
            apiService?.getRedeemHistory(accessToken = accessToken, page = page)?.subscription?.subscribe({
                // A body is required and its data must be non-null; if either check fails, the
                // status-code mapping runs even when the call succeeded.
                if (it.body() != null && it.body()?.data != null) {
                    e.onSuccess(it.body()!!)
                } else {
                    when (it.code()) {
                        401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        500 -> e.onError(Throwable("Error in Server"))
                        else -> {
                            val errorMessage = getErrorMessage(it.errorBody()?.string().orEmpty())
                            e.onError(Throwable(errorMessage))
                        }
                    }
                }
            }, {
                // Network failures keep only their localized message.
                e.onError(Throwable(it.localizedMessage))
            })?.let { e.setDisposable(it) }
        }
    }
}
