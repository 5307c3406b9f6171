package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The "detail" block of a DeliveryAddress.
 */
class AddressDetail {
    /**
     * Null when the server omits the key; Gson leaves the default.
     */
    @SerializedName("formattedAddress")
    var formattedAddress: String? = null
}
