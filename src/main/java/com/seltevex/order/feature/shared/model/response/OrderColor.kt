package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The badge colour ("#RRGGBB") configured for one order status.
 */
class OrderColor {
    @SerializedName("status")
    var status: String? = null

    /**
     * android.graphics.Color.parseColor throws IllegalArgumentException on malformed text.
     */
    @SerializedName("color")
    var color: String? = null
}
