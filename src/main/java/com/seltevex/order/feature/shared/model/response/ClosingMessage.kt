package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Text and image URLs shown while the shop is closed.
 */
class ClosingMessage {
    @SerializedName("title")
    var title: String? = null

    /**
     * Each entry is an image URL. The list is null when the key is absent.
     */
    @SerializedName("images")
    var images: List<String>? = null
}
