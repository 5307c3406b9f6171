/*
 * Forwards a change-password request to ChangePasswordRepository with the access token from the
 * caller, which the presenter prefixes with Bearer, and returns the repository's Single unchanged.
 */
package com.seltevex.order.feature.changepassword

import com.seltevex.order.feature.shared.model.request.ChangePasswordRequest
import com.seltevex.order.feature.shared.model.response.ChangePasswordResponse
import com.seltevex.order.feature.shared.repository.ChangePasswordRepository

import io.reactivex.Single

class ChangePasswordInteractor {

    private val changePasswordRepository = ChangePasswordRepository()

    fun changePassword(accessToken: String,changePasswordRequest: ChangePasswordRequest): Single<ChangePasswordResponse> {
        return changePasswordRepository.changePassword(accessToken,changePasswordRequest)
    }
}
