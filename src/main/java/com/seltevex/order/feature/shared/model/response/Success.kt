package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of a posted form: a confirmation message.
 */
class Success {
    @SerializedName("message")
    var message: String? = null
}
