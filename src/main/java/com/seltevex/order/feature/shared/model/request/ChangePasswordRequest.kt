package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * Built positionally as (new, old, confirmation); the keys are hyphenated like
 * ForgotPasswordRequest's "new-password".
 */
data class ChangePasswordRequest(
    @SerializedName("new-password")
    var newPassword: String? = null,
    @SerializedName("old-password")
    var oldPassword: String? = null,
    @SerializedName("confirm-password")
    var confirmPassword: String? = null
)
