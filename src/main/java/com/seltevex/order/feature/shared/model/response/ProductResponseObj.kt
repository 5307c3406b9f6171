/*
 * Wraps one Products item and its meta from Gson; id defaults to 0, not 1.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

data class ProductResponseObj(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: Products? = null
)
