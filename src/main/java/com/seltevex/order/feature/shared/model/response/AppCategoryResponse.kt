/*
 * Envelope pairing a list of Products under data with a Meta block.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class AppCategoryResponse {
    @SerializedName("data")
    var data: List<Products>? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
