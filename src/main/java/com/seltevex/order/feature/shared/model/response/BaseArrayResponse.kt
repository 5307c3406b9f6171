/*
 * Generic data-plus-meta envelope; Gson needs the full parameterized type to build T.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class BaseArrayResponse<T> {
    @SerializedName("data")
    var data: List<T>? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
