/*
 * Holds a feedback message as JSON; senderName is written under the key name, and every other
 * field uses its own name as key.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

data class FeedbackRequest(

    @SerializedName("name")
    var senderName: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("contact")
    var contact: String? = null,

    @SerializedName("message")
    var message: String? = null,

    @SerializedName("subject")
    var subject: String? = null
)
