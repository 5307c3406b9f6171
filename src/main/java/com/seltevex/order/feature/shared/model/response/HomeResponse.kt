package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of the home endpoint: {"home": {...}}.
 */
class HomeResponse {
    /**
     * Null when the body lacks the "home" key.
     */
    @SerializedName("home")
    var home: Home? = null
}
