/*
 * Groups rearranged offer entries and a product list under an id that defaults to 1 rather than
 * null, while both list fields default to null.
 */
package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.Products
import com.google.gson.annotations.SerializedName

data class OfferReArrangedDbModel(
    @SerializedName("id")
    var id: Int? = 1,
    var offerReArrangedDbModel: List<OffersReArragned>? = null,
    var offerList: List<Products>? = null
)
