package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A pick-up outlet of a warehouse; isSelected is list state.
 */
class Outlet {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * There is no JSON key, so this starts null, not false, until a screen sets it.
     */
    var isSelected: Boolean? = null
}
