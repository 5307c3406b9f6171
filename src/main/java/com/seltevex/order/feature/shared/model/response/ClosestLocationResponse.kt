package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The warehouse nearest to the given coordinates; its id arrives as a string.
 */
class ClosestLocationResponse {
    /**
     * This is a String here, while LoginResponse and CartResponse hold warehouseId as Int.
     */
    @SerializedName("warehouseId")
    var warehouseId: String? = null
}
