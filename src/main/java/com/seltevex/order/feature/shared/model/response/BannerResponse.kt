/*
 * Envelope whose data holds BannerHomeModel items, not Banner, alongside Meta.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class BannerResponse {
    @SerializedName("data")
    var data: List<BannerHomeModel>? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
