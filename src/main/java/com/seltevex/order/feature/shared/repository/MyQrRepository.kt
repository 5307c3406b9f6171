/*
 * Turns the QR token request into a Single that emits the response's data on success or fails with
 * a readable message. The request subscription's disposable is given to the Single's emitter, so
 * disposing the Single also disposes that subscription.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.QRTokenResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

class MyQrRepository : BaseRepository() {

    /**
     * Generate QR token from API
     * */
    fun generateQRtoken(accessToken: String): Single<QRTokenResponse> {
        // If apiService is null the chain is skipped and this Single never emits, so
        // subscribers wait forever.
        return Single.create { the ->
            apiService?.getTokenForQR(accessToken = accessToken)
                ?.getSubscription()
                ?.subscribe({ response ->
                if (response != null && response.body() != null && response.body()?.data != null) {
                    the.onSuccess(response.body()!!.data!!)
                } else {
                    // Reached when the body or its data is missing. A 401 or 500 gets a fixed
                    // message, and any other code is described from the error body.
                    if (response.code() == 401) {
                        the.onError(Throwable("Session Expired! Please login to continue."))

                    } else if (response.code() == 500) {
                        the.onError(Throwable("Error in Server"))

                    } else {
                        // An absent error body becomes an empty string, which getErrorMessage
                        // still receives.
                        val responseString = if (response.errorBody() != null) response.errorBody()!!.string() else ""
                        val fault = getErrorMessage(responseString)
                        the.onError(Throwable(fault))

                    }
                }
            }, { error ->
                the.onError(Throwable(error.localizedMessage ?: ""))
            })?.let { the.setDisposable(it) }
        }
    }


}
