/*
 * Third step of the guest sign-up chain: fetches the profile with the saved login's access token
 * and hands the SignUpResponse to GuestSignUpFirebaseMapper; e.g. token abc is sent as "Bearer
 * abc".
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import io.reactivex.Single
import io.reactivex.functions.Function

class GuestSignUpProfileMapper(
    private val action: GuestSignUpAction
) : Function<LoginResponse, Single<SignUpResponse>?> {

    override fun apply(lr: LoginResponse): Single<SignUpResponse>? {
        return action.presenter.profileInteractor
            ?.getProfile("Bearer ${lr.accessToken}")
    }
}
