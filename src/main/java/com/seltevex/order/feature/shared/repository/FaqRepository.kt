/*
 * Fetches the FAQ list from the API service as an RxJava Single. It emits the response data on
 * success; otherwise it emits a Throwable whose message depends on the HTTP status or the parsed
 * error body.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.FaqResponse
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Single

class FaqRepository : BaseRepository() {

    fun getFaq() : Single<List<FaqResponse>> {
        return Single.create { e ->
            apiService?.getFaq()?.subscription?.subscribe({
                if (it.body() != null && it.body()?.data != null){
                    it.body()?.data?.let { data ->
                        e.onSuccess(data)
                    } ?: run {
                        throw NullPointerException()
                    }
                }else{
                    // 401 and 500 get fixed messages. Other failures, including a success status
                    // with no data, use getErrorMessage on the error body text or an empty string.
                    if (it.code() == 401){
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    }else if (it.code() == 500){
                        e.onError(Throwable("Error in Server"))
                    }else{
                        val errormessage = getErrorMessage(it.errorBody()?.string() ?: "")
                        e.onError(Throwable(errormessage))
                    }
                }
            },{ error->
                e.onError(Throwable(error.localizedMessage ?: ""))
            })?.let { e.setDisposable(it) }
        }
    }

}
