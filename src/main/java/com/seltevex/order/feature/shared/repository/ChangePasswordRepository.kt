/*
 * Turns a change-password API call into a Single that succeeds with the response body's data or
 * fails with a message picked from the status code. The request passes through getGlobalUtils
 * before it is sent, and the response is observed through the subscription extension.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.request.ChangePasswordRequest
import com.seltevex.order.feature.shared.model.response.ChangePasswordResponse
import com.seltevex.order.utils.extensions.subscription

import io.reactivex.Single

/**
 * Wraps the API call so each branch below ends the Single once; if apiService is null,
 * the Single never emits.
 */
class ChangePasswordRepository : BaseRepository() {
    fun changePassword(accessToken : String, changePasswordRequest: ChangePasswordRequest): Single<ChangePasswordResponse> {
        return Single.create { e ->
            apiService?.apply {
                // the second API parameter keeps its default value
                changePassword(accessToken, body = getGlobalUtils(changePasswordRequest))
                    ?.subscription
                    ?.subscribe({ response ->
                        if (response.body() != null && response.body()?.data != null) {
                            // Success needs both a body and non-null data, so a 200 with null data
                            // drops to the checks below and, unless the code is 401 or 500, goes
                            // to getErrorMessage.
                            e.onSuccess(response.body()?.data!!)
                        }else if (response.code() == 401){
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        }else if (response.code() == 500){
                            e.onError(Throwable("Error in Server"))
                        } else {
                            e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                        }
                    }, {
                        // Network or stream failures keep only their localized message.
                        e.onError(Throwable(it.localizedMessage))
                    })
            }
        }
    }
}
