/*
 * Wraps two password-recovery network calls in RxJava Singles. Each method converts its request
 * through getGlobalUtils, calls apiService, subscribes to the returned call through
 * getSubscription, and turns the response into one onSuccess or onError. Failures get fixed
 * messages for status 401 and 500. Other failure statuses get the text that getErrorMessage builds
 * from the error body. Transport errors are rewrapped keeping only their localized message.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.request.ForgotPasswordReq
import com.seltevex.order.feature.shared.model.request.SignUpRequest
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

class ForgotRepository : BaseRepository() {

    /**
     * Succeeds with the body's data field. A body that is present but has null data takes the same
     * status-code error path as a missing body.
     */
    fun doForgotPasswordApiCall(signUpRequest: SignUpRequest): Single<SignUpResponse> {
        return Single.create { e ->
            val call = apiService?.forgotPasswordApiCall(requestBody = getGlobalUtils(signUpRequest))
            call?.getSubscription()?.subscribe({ response ->

                response?.body()?.data?.let {
                    e.onSuccess(response?.body()?.data ?: throw NullPointerException())
                } ?: run {
                    when {
                        response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        response.code() == 500 -> e.onError(Throwable("Error in Server"))
                        else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                    }
                }

            }, { throwable -> e.onError(Throwable(throwable.localizedMessage)) })

        }
    }

    /**
     * Success only needs a non-null body. Its contents are ignored, and the caller gets a fixed
     * confirmation string.
     */
    fun activateCodeApiCall(forgotPasswordReq: ForgotPasswordReq): Single<String> {
        return Single.create { e ->
            val call = apiService?.activateCodeApiCall(requestBody = getGlobalUtils(forgotPasswordReq))
            call?.getSubscription()?.subscribe({ response ->
                response?.body()?.also {
                    e.onSuccess("Password Changed Successfully.")
                }?: kotlin.run {
                    when {
                        response.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        response.code() == 500 -> e.onError(Throwable("Error in Server"))
                        else -> e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                    }
                }
            }, { throwable -> e.onError(Throwable(throwable.localizedMessage)) })
        }
    }


}
