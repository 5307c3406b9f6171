package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * Body of add-to-cart (product and unit price) and of a cart line update, which sends only the
 * quantity and note; null fields are left out of the JSON.
 */
data class AddToCartRequest(
    @SerializedName("productId")
    var productId: Int? = null,
    @SerializedName("priceId")
    var priceId: Int? = null,
    @SerializedName("quantity")
    var quantity: String? = null,
    @SerializedName("note")
    var note: String? = null
)
