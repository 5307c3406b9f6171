package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The category tree. Cached in Room (tableCategory) as the single row with id 1, which the DAO
 * reads back.
 */
data class CategoryResponse(
    var id: Int = 1,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    val data: List<Categories>? = null
)
