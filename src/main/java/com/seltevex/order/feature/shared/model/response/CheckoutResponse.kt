package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The order created by a delivery or pick-up checkout.
 */
class CheckoutResponse {
    @SerializedName("id")
    var id: Int? = null

    /**
     * The order number is text, kept apart from the numeric id.
     */
    @SerializedName("orderNumber")
    var orderNumber: String? = null

    @SerializedName("status")
    var status: String? = null
}
