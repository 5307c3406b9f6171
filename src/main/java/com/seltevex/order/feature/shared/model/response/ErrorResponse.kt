package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Error body of a failed call: {"errors": [{"code": ..., "message": ..., "detail": ...}]}.
 */
class ErrorResponse {
    /**
     * Null, or empty, when the body carries no errors array.
     */
    @SerializedName("errors")
    var errors: List<ErrorDetail>? = null
}
