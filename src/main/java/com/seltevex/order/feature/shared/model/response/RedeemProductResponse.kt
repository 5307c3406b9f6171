package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A page of products that can be bought with loyalty points.
 */
class RedeemProductResponse {
    /**
     * Mutable, so entries can be added or removed in place; null when the key is absent.
     */
    @SerializedName("data")
    var data: MutableList<RedeemProduct>? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
