package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The home sections: banners, app categories (product rows) and brands.
 */
class Home {
    /**
     * Each list is null when its key is absent, so check each one before use.
     */
    @SerializedName("banners")
    var banners: List<BannerHomeModel>? = null

    @SerializedName("appCategories")
    var appCategories: List<AppCategory>? = null

    @SerializedName("brands")
    var brands: List<Brand>? = null
}
