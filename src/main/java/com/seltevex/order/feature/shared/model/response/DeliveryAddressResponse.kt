/*
 * Wraps a list of delivery addresses with its meta block. Because every parameter has a default,
 * id stays 1 when the JSON omits it.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

data class DeliveryAddressResponse(
    var id: Int? = 1,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<DeliveryAddress>? = null
)
