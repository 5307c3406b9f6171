package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A loyalty level (user group) and the points that start it. loyaltyPointsRange is the range text
 * the app builds from consecutive levels' points; it is not server data.
 */
class RedeemProductUserGroup : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("point")
    var point: String? = null

    var loyaltyPointsRange: String? = null
}
