package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Generic single-object wrapper {"data": {...}}; Retrofit's Gson converter fills T from the
 * declared return type.
 */
class BaseResponse<T> {
    /**
     * Null when the JSON has no "data" key or its value is null.
     */
    @SerializedName("data")
    var data: T? = null
}
