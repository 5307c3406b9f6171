/*
 * Wraps a paged product fetch in a Single that emits the parsed body or an error carrying a
 * readable message. The inner request is subscribed inside Single.create, and its disposable is
 * handed to the emitter, so disposing the Single also disposes the request.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Consumer

class BrandsRepository : BaseRepository() {
    /**
     * Fetches one page of up to 100 products for the brand in the warehouse.
     */
    fun getAllProducts(
        accessToken: String, warehouseId: Int, page: Int, brandId: Int): Single<ProductResponse> {
        return Single.create { emitter ->
            apiService?.getAllProducts(

                accessToken = accessToken,
                warehouseId = warehouseId,
                perPage = 100,
                page = page,
                brandId = brandId
            )?.getSubscription()?.subscribe(Consumer {
                if (it.isSuccessful) {
                    if (it.body() != null)
                        emitter.onSuccess(it.body()!!)
                    else if (it.code() == 401)
                        emitter.onError(Throwable("Session Expired! Please login to continue."))
                    else
                        emitter.onError(Throwable(getErrorMessage(
                            it?.errorBody()?.string() ?: ""
                        )))
                } else emitter.onError(Throwable(getErrorMessage(
                    it?.errorBody()?.string() ?: ""
                )))
            }, {
                // Transport failures report the throwable's localized message, or an empty string
                // if there is none.
                emitter.onError(Throwable(it.localizedMessage ?: ""))
            })?.let { emitter.setDisposable(it) }
        }
    }

}
