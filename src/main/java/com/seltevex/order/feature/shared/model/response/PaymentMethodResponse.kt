/*
 * Gson-decoded payment method list with its meta; id defaults to 1 when absent.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

data class PaymentMethodResponse(
    var id: Int? = 1,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<PaymentMethod>? = null
)
