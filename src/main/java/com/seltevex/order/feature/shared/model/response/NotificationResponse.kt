package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A push notification. type says what it points at ("order", a category, a product or "none")
 * and typeId is that item's id as a string.
 */
class NotificationResponse {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("type")
    var type: String? = null

    /**
     * This is text even when it holds a number. toInt() throws on non-numeric text, so guard the
     * conversion.
     */
    @SerializedName("typeId")
    var typeId: String? = null

    @SerializedName("sendTime")
    var sendTime: String? = null
}
