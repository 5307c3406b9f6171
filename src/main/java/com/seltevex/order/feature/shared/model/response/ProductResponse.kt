package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * id defaults to 1, the one row the cache keeps and reads back.
 */
data class ProductResponse(
    @SerializedName("id")
    var id: Int = 1,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<Products>? = null
)
