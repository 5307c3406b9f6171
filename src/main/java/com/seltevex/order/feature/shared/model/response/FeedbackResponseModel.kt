package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The feedback sections. Cached in Room (tableFeedbackResponse, keyed by feedbackResponseId).
 */
data class FeedbackResponseModel(
    var feedbackResponseId: Int? = 1,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<FeedbackResponse>? = null
)
