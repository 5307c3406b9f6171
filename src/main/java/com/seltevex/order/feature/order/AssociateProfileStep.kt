/*
 * Works as a chain step that ignores its string input and returns the profile request for the
 * parent's bearer token, or null after detach.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.SignUpResponse
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AssociateProfileStep(private val parent: AssociateApiCallViewAction) : Function<String, Single<SignUpResponse>> {
    override fun apply(t: String): Single<SignUpResponse>? {
        return parent.presenter.profileInteractor?.getProfile(parent.bearerToken)
    }
}
