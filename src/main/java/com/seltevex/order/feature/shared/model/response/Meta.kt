package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Metadata of a list answer: the paging block and, for categories, the banners that the category
 * screen attaches after fetching them separately.
 */
class Meta {
    /**
     * Null for answers without paging; check it before reading page counts.
     */
    @SerializedName("pagination")
    var pagination: Pagination? = null

    @SerializedName("banners")
    var banners: List<BannerHomeModel>? = null
}
