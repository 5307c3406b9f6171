package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.SignUpResponse
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * After the cart is associated, the profile of the new session is fetched. This returns null
 * when there is no profile interactor.
 */
class AssociateApiCallSessionMapper(private val action: AssociateApiCallAction) : Function<String, Single<SignUpResponse>?> {

    /**
     * associateResult is not read; its success only moves the chain on to the profile request.
     */
    override fun apply(associateResult: String): Single<SignUpResponse>? {
        return action.presenter.profileInteractor?.getProfile(action.bearerToken)
    }
}
