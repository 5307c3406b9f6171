/*
 * Holds the new password and code, sent under the JSON keys new-password and code.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

data class ForgotPasswordRequest(

    @SerializedName("new-password")
    var newPassword: String? = null,

    @SerializedName("code")
    var code: String? = null
)
