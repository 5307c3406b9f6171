/*
 * Gson-serialized body for an OAuth-style password grant; the client fields and grant type have
 * defaults, so callers normally set only username and password.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * Under Gson's default settings, null fields such as refreshToken are left out of the JSON.
 */
data class LoginRequest(
        @SerializedName("client_id")
        var clientId: String? = "2",

        @SerializedName("client_secret")
        var clientSecret: String? = "YOUR_CLIENT_SECRET",

        @SerializedName("grant_type")
        var grantType: String? = "password",

        @SerializedName("username")
        var username: String? = null,

        @SerializedName("password")
        var password: String? = null,

        @SerializedName("refresh_token")
        var refreshToken: String? = null
)
