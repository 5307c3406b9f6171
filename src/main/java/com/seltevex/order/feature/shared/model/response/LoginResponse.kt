package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * OAuth token answer of auth/login (password and refresh-token grants). The token keys are
 * snake_case like the LoginRequest that asks for them. Cached in Room as the single row with
 * id 1, which the DAO reads back; issuedTime is stamped locally in milliseconds and expiresIn is
 * in seconds.
 */
data class LoginResponse(
    var id: Int = 1,
    @SerializedName("token_type")
    var tokenType: String? = null,
    @SerializedName("expires_in")
    var expiresIn: Long? = null,
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("refresh_token")
    var refreshToken: String? = null,
    @SerializedName("warehouseId")
    var warehouseId: Int? = null,
    var issuedTime: Long = 0
)
