package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A payment method; "default" is a Kotlin keyword, hence the property name _default.
 */
class PaymentMethod {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("icon")
    var icon: String? = null

    /**
     * Parsing depends on the annotation alone. Renaming the property is harmless, but dropping the
     * annotation leaves it null.
     */
    @SerializedName("default")
    var _default: Boolean? = null

    @SerializedName("merchantId")
    var merchantId: String? = null

    @SerializedName("merchantSecret")
    var merchantSecret: String? = null

    @SerializedName("live")
    var live: Boolean? = null
}
