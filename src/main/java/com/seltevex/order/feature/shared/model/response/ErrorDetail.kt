package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * One entry of ErrorResponse.errors; detail is the fallback text when message is absent.
 */
class ErrorDetail {
    /**
     * Boxed, so a missing code stays null instead of becoming 0.
     */
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("detail")
    var detail: String? = null
}
