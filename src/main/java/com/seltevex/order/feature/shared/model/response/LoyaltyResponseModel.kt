package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A page of loyalty point history.
 */
class LoyaltyResponseModel {
    /**
     * A mutable list, so callers can add or remove entries in place.
     */
    @SerializedName("data")
    var data: MutableList<LoyaltyResponse>? = null

    @SerializedName("meta")
    var meta: Meta? = null
}
