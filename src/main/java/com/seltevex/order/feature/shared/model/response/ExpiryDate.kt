package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The "expiryDate" block of an AvailablePromoCode; date is the expiry as text.
 */
class ExpiryDate {
    /**
     * Kept as the server's text; parse it before comparing dates.
     */
    @SerializedName("date")
    var date: String? = null
}
