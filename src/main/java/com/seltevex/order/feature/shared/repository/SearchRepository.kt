/*
 * Runs a paged product search within one warehouse and exposes it as an RxJava Single. The
 * response is mapped to a single success or error using the same order of checks as
 * RedeemRepository, and the subscription is tied to the Single through setDisposable.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

class SearchRepository : BaseRepository() {
    fun getSearchResults(
        accessToken: String,
        query: String,
        warehouseId: Int,
        page: Int,
        perPage: Int
    ): Single<BaseArrayResponse<Products>> {
        // If apiService is null, this Single never emits, so callers get neither results
        // nor an error.
        return Single.create { e ->
            apiService?.searchProducts(accessToken, warehouseId = warehouseId, query = query, page = page, perPage = perPage)?.getSubscription()?.subscribe({ response ->
                when {
                    // The whole body is emitted here, not just its data.
                    response.body() != null && response.body()?.data != null -> e.onSuccess(response.body()!!)
                    // Status codes are examined only when the body lacks data. 401 and 500 get
                    // fixed messages, and every other case, including a success with null data,
                    // gets getErrorMessage applied to the error body text.
                    response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                    response.code() == 500 -> e.onError(
                            Throwable(
                                    "Error in Server"
                            )
                    )
                    else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }) {
                // Network and parsing failures skip the status checks and surface with only their
                // localized message.
                e.onError(Throwable(it.localizedMessage))
            }?.let { e.setDisposable(it) }
        }
    }
}
