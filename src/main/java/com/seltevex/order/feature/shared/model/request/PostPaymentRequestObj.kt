package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * A gateway payment to record for an order: the order id, the gateway ("esewa" or "khalti"), the
 * amount paid and the gateway's reference id, all as text.
 */
class PostPaymentRequestObj {
    @SerializedName("orderId")
    var orderId: String? = null

    @SerializedName("type")
    var type: String? = null

    /**
     * Sent as a string, so its number format is exactly what the caller writes.
     */
    @SerializedName("totalAmount")
    var totalAmount: String? = null

    @SerializedName("referenceId")
    var referenceId: String? = null
}
