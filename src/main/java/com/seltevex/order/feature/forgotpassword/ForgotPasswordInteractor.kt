/*
 * Passes forgot-password requests straight to ForgotRepository and returns its Single unchanged,
 * adding no scheduling, mapping or error handling of its own.
 */
package com.seltevex.order.feature.forgotpassword

import com.seltevex.order.feature.shared.model.request.ForgotPasswordReq
import com.seltevex.order.feature.shared.model.request.SignUpRequest
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.feature.shared.repository.ForgotRepository

import io.reactivex.Single

class ForgotPasswordInteractor {

    private val forgotPasswordRepository = ForgotRepository()

    fun doForgotPasswordApiCall(signUpRequest: SignUpRequest): Single<SignUpResponse> {
        return forgotPasswordRepository.doForgotPasswordApiCall(signUpRequest)
    }

    /**
     * Emits a plain String rather than a response model.
     */
    fun activateCode(forgotPasswordReq: ForgotPasswordReq): Single<String> {
        return forgotPasswordRepository.activateCodeApiCall(forgotPasswordReq)
    }

}
