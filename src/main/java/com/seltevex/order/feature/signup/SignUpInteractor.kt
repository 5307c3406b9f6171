/*
 * Forwards sign-up calls to one SignUpRepository and returns its Single results unchanged, so the
 * presenter subscribes to the network response.
 */
package com.seltevex.order.feature.signup

import com.seltevex.order.feature.shared.model.request.SignUpRequest
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.feature.shared.repository.SignUpRepository

import io.reactivex.Single

/*
interactor connects network call to presenter
*/
class SignUpInteractor {

    private val signUpRepository = SignUpRepository()

    fun doSignUp(firstName: String, lastName: String, email: String, mobileNumber: String, password: String): Single<SignUpResponse> {
        return signUpRepository.doSignUp(firstName, lastName, email, mobileNumber, password)
    }

    fun doGuestSignUp(signUpRequest: SignUpRequest, cartNumber: String): Single<LoginResponse> {
        // Argument order differs from the repository call: cartNumber comes first in guestSignUp,
        // and the result is a LoginResponse rather than a SignUpResponse.
        return signUpRepository.guestSignUp(cartNumber, signUpRequest)
    }
}
