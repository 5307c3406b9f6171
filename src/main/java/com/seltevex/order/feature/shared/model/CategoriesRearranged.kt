/*
 * Mutable row model: a type string with an optional category, banner-or-ad string and banner list,
 * all defaulting to null.
 */
package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.Categories

data class CategoriesRearranged(
    var type: String? = null,
    var category: Categories? = null,
    var bannerOrAd: String? = null,
    var bannersList: List<BannerHomeModel>? = null
)
