/*
 * Wraps the redeem-product API calls in RxJava Singles and turns each HTTP response into one
 * success or one error. Both methods subscribe to an apiService call inside Single.create. Each
 * checks the body first, then the status code, and passes any other failure to the inherited
 * getErrorMessage.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.request.RedeemProductRequest
import com.seltevex.order.feature.shared.model.response.RedeemProductResponse
import com.seltevex.order.feature.shared.model.response.RedeemSuccessResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

class RedeemRepository : BaseRepository() {
    fun getRedeemProducts(accessToken: String, page: Int): Single<RedeemProductResponse> {
        // The inner subscription is handed to setDisposable, so disposing the returned Single also
        // disposes the API call.
        return Single.create { e ->
            apiService?.getRedeemProducts(accessToken = accessToken, page = page)?.getSubscription()?.subscribe({ response ->
                when {
                    // A body carrying data wins over the status code. A successful response whose
                    // data is null still falls through to the error branches below.
                    response.body() != null && response.body()?.data != null -> e.onSuccess(response.body()!!)
                    response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                    response.code() == 500 -> e.onError(
                        Throwable(
                            "Error in Server"
                        )
                    )
                    else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }) {
                // Transport failures, such as having no connection, arrive here instead of in the
                // when block, and are re-emitted with only their message.
                e.onError(Throwable(it.localizedMessage))
            }?.let { e.setDisposable(it) }
        }
    }

    fun postRedeemProduct(
        accessToken: String,
        productId: Int
    ): Single<RedeemSuccessResponse> {
        // If apiService is null, nothing is subscribed and this Single never emits.
        return Single.create { e ->
            val request = RedeemProductRequest(productId = productId)
            apiService?.postRedeemProduct(
                accessToken = accessToken,
                body = getGlobalUtils(request)
            )?.getSubscription()?.subscribe({ response ->
                when {
                    // This emits only the data payload, whereas getRedeemProducts emits the whole
                    // response body.
                    response.body() != null && response.body()?.data != null -> e.onSuccess(response.body()?.data!!)
                    response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                    response.code() == 500 -> e.onError(
                        Throwable(
                            "Error in Server"
                        )
                    )
                    else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }) {
                e.onError(Throwable(it.localizedMessage))
            }
        }
    }
}
