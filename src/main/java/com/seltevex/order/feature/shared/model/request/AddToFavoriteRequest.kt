/*
 * Request body holding the product id, sent as a string.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

data class AddToFavoriteRequest(
    @SerializedName("productId")
    var productId: String? = null
)
