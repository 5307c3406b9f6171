/*
 * Wraps the static-page API call for a slug in an RxJava Single that either succeeds with the
 * response body or fails with a readable message. The inherited apiService performs the request,
 * and getErrorMessage turns an error body into text. A response counts as success only when both
 * the body and its data are present.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.StaticPageResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.SingleEmitter

class StaticPageRepository : BaseRepository() {

    fun getStaticPageResponse(slug: String): Single<StaticPageResponse> {
        // The inner subscription is handed to setDisposable, so disposing this Single also cancels
        // the HTTP call.
        return Single.create { e: SingleEmitter<StaticPageResponse> ->
            apiService?.getStaticPagePath(slug = slug)?.getSubscription()?.subscribe({ httpResponse ->
                when {
                    (httpResponse.body() == null || httpResponse.body()?.data == null) -> {

                        // Example: a 404 with a missing body skips the 401 and 500 cases and fails
                        // with whatever getErrorMessage extracts from the error body, or from an
                        // empty string when there is no error body.
                        when {
                            (httpResponse.code() == 401) -> e.onError(Throwable("Session Expired! Please login to continue."))
                            (httpResponse.code() == 500) -> e.onError(Throwable("Error in Server"))
                            else -> {
                                val errorResponse = getErrorMessage(httpResponse.errorBody()?.string() ?: "")
                                e.onError(Throwable(errorResponse))
                            }
                        }
                    }
                    else -> e.onSuccess(httpResponse.body()!!)
                }
            }, { t -> e.onError(Throwable(t.localizedMessage ?: "")) })?.let { e.setDisposable(it) }
        }
    }
}
