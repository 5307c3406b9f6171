package com.seltevex.order.feature.shared.model

import com.google.gson.annotations.SerializedName

/**
 * One step of an order's status history. The first five fields come from the server; the tracking
 * screen rebuilds the list with firstMidOrLast ("first", "mid" or "last"), isFill (the step is
 * reached) and isProcessing (the order has moved past it).
 */
data class StatusLog(
    @SerializedName("position")
    var position: Int? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("iconUrl")
    var iconUrl: String? = null,
    var firstMidOrLast: String? = null,
    var isFill: Boolean? = null,
    var isProcessing: Boolean? = null
)
