/*
 * Gson body that names the single product to redeem by its id.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

data class RedeemProductRequest(
        @SerializedName("product_id")
        var productId: Int? = null
)
