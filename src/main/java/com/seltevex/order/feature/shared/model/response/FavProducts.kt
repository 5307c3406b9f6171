package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * One entry of favourite/products: the favourite's own id and the product it marks.
 */
class FavProducts {
    /**
     * This is the favourite's own id, not the product's, so do not swap it with productId.
     */
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("productId")
    var productId: Int? = null
}
