/*
 * Wraps a payment payload under a top-level "data" key for Gson.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

class PostPaymentRequest {
    @SerializedName("data")
    var data: PostPaymentRequestObj? = null
}
