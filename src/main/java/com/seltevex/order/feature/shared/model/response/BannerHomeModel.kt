package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A banner. type and linkTo say what a tap opens: a category, a product or a website.
 */
class BannerHomeModel {
    @SerializedName("bannerImage")
    var bannerImage: String? = null

    /**
     * Raw server strings; nothing in this class checks type or linkTo against a fixed set.
     */
    @SerializedName("type")
    var type: String? = null

    @SerializedName("linkTo")
    var linkTo: String? = null

    @SerializedName("websiteUrl")
    var websiteUrl: String? = null

    @SerializedName("product")
    var product: Products? = null

    @SerializedName("category")
    var category: Categories? = null
}
