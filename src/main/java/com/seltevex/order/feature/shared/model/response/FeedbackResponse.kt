package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A feedback section (subject); isSelected is list state.
 */
class FeedbackResponse {
    @SerializedName("title")
    var title: String? = null

    /**
     * There is no JSON key, so Gson leaves this false and screens toggle it.
     */
    var isSelected: Boolean = false
}
