package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * id defaults to 0 instead of null, so a response without "id" cannot be told apart from one
 * sending 0.
 */
data class ProductResponse(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<Products>? = null
)
