package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A coupon offered at checkout; isSelected is list state.
 */
class AvailablePromoCode {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("expiryDate")
    var expiryDate: ExpiryDate? = null

    /**
     * This has no SerializedName; Gson still maps a JSON key named isSelected if one is sent.
     */
    var isSelected: Boolean? = null
}
