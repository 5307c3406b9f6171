package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * One past redemption. The property keeps the name stauts; the JSON key is "status". The server's
 * rows carry no type, so they default to "redeemHistory", the row the adapter draws; type "loading"
 * marks the footer row of the paged list.
 */
class RedeemHistory() {
    @SerializedName("productTitle")
    var productTitle: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("redeemPoint")
    var redeemPoint: String? = null

    @SerializedName("requestedDate")
    var requestedDate: String? = null

    /**
     * Only the annotation ties stauts to "status". Renaming the property is fine, but dropping the
     * annotation leaves it null.
     */
    @SerializedName("status")
    var stauts: String? = null

    var type: String? = "redeemHistory"

    /**
     * Builds a row with no server data, e.g. RedeemHistory("loading").
     */
    constructor(type: String?) : this() {
        this.type = type
    }
}
