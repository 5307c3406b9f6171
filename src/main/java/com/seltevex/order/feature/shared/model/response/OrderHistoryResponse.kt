package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A page of past orders. Cached in Room (tableOrderHistoryResponse) as the single row with id 1,
 * which the DAO reads back.
 */
data class OrderHistoryResponse(
    var id: Int? = 1,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<OrderHistoryResponseObj>? = null
)
