/*
 * Turns a delivery-address delete API call into a Single<String> that succeeds with a fixed
 * confirmation text or fails with a message based on the status code. Only status 204 counts as
 * success, so a 200 response ends as an error.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.utils.extensions.subscription

import io.reactivex.Single

class DeliveryAddressRepository : BaseRepository() {
    fun deleteDeliveryAddress(accessToken : String, addressId: Int): Single<String> {
        // As in ChangePasswordRepository, nothing is emitted if apiService is null.
        return Single.create { e ->
            apiService?.apply {
                // the second API parameter keeps its default value
                deleteDeliveryAddress(accessToken, addressId = addressId)
                    ?.subscription
                    ?.subscribe({ response ->
                        when (response.code()) {
                            204 -> {
                                e.onSuccess("Delivery Address Deleted successfully")
                            }
                            401 -> {
                                e.onError(Throwable("Session Expired! Please login to continue."))
                            }
                            500 -> {
                                e.onError(Throwable("Error in Server"))
                            }
                            else -> {
                                // Any other code hands the error body text, or an empty string
                                // when there is none, to getErrorMessage.
                                e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                            }
                        }
                    }, {
                        e.onError(Throwable(it.localizedMessage))
                    })
            }
        }
    }
}
