/*
 * Describes one offer entry through an optional product, an optional banner list and a type
 * string, each defaulting to null.
 */
package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.Products

data class OffersReArragned(
    var offerProduct: Products? = null,
    var offerBanners: List<BannerHomeModel>? = null,
    var type: String? = null
)
