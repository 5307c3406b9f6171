package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * One loyalty history entry; orderId or diningId names the order behind it. dateOnly is the
 * day part of createdAt, set by the app to group entries by date.
 */
class LoyaltyResponse {
    /**
     * Points arrive as text, not as a number; convert before adding.
     */
    @SerializedName("points")
    var points: String? = null

    @SerializedName("pointType")
    var pointType: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("orderNumber")
    var orderNumber: String? = null

    @SerializedName("orderId")
    var orderId: Int? = null

    @SerializedName("diningId")
    var diningId: Int? = null

    @SerializedName("billNumber")
    var billNumber: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    /**
     * There is no JSON key, so Gson leaves this null until the app fills it.
     */
    var dateOnly: String? = null
}
