/*
 * Wraps the sign-up API calls in RxJava Singles that send the request only when subscribed. Each
 * method passes a SignUpRequest through getGlobalUtils and subscribes to the apiService call via
 * getSubscription. It then turns the HTTP response into onSuccess or onError on the emitter. Error
 * bodies become messages through getErrorMessage, and transport failures are rewrapped as a new
 * Throwable carrying only their localized message.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.request.SignUpRequest
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

class SignUpRepository : BaseRepository() {
    fun doSignUp(
        firstName: String,
        lastName: String,
        email: String,
        mobileNumber: String,
        password: String
    ): Single<SignUpResponse> {
        // The request is built and sent again for each subscriber, not when doSignUp itself is
        // called.
        return Single.create { e ->
            val signUpRequest = SignUpRequest(firstName, lastName, email, mobileNumber, password)
            val single = apiService?.signUp(getGlobalUtils(signUpRequest))
            single?.getSubscription()?.subscribe(
                { response ->
                    if (response.isSuccessful) {
                        // A success status alone is not enough: the body and its data field must
                        // both be present, otherwise an error is built from the error body.
                        if (response.body() != null && response.body()?.data != null) {
                            e.onSuccess(response.body()?.data ?: throw NullPointerException())
                        } else {
                            val errorString = response.errorBody()?.string() ?: ""
                            val error = getErrorMessage(errorString)
                            e.onError(Throwable(error))
                        }
                    } else {
                        val errorString = response.errorBody()?.string() ?: ""
                        val error = getErrorMessage(errorString)
                        e.onError(Throwable(error))
                    }
                },
                { error -> e.onError(Throwable(error.localizedMessage)) }
            )
        }
    }

    fun guestSignUp(cartNumber: String, signUpRequest: SignUpRequest): Single<LoginResponse> {
        return Single.create { e ->
            // The first (header) parameter keeps its default value
            val single = apiService?.doGuestSignUp(
                cartNumber = cartNumber,
                request = getGlobalUtils(signUpRequest)
            )
            // The HTTP status is not checked directly here; whether a body is present decides
            // success, and the whole LoginResponse is emitted rather than a data field.
            single?.getSubscription()?.subscribe(
                { response ->
                    if (response.body() != null) {
                        // Stamps the body with the device clock in epoch milliseconds before
                        // emitting it, so the emitted LoginResponse records when it was received.
                        response.body()?.issuedTime = System.currentTimeMillis()
                        e.onSuccess(response.body() ?: throw NullPointerException())
                    } else {
                        val errorString = response.errorBody()?.string() ?: ""
                        val error = getErrorMessage(errorString)
                        e.onError(Throwable(error))
                    }
                },
                { error ->
                    e.onError(Throwable(error.localizedMessage))
                }
            )
        }
    }
}
