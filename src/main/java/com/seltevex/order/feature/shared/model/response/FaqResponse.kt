/*
 * Holds one FAQ question and answer from JSON. isExpanded has no annotation and stays false unless
 * the payload sets it.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

data class FaqResponse(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("question")
    var question: String? = null,
    @SerializedName("answer")
    var answer: String? = null,
    var isExpanded: Boolean=false
)
