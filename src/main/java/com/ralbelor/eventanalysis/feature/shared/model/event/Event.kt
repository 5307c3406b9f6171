/*
 * Holds one event's fields for Gson under the keys named by each @SerializedName; every field is a
 * nullable string defaulting to null, so any may be omitted.
 */
package com.ralbelor.eventanalysis.feature.shared.model.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Event(
    @Expose @SerializedName("eventName") val eventName: String? = null,
    @Expose @SerializedName("eventType") val eventType: String? = null,
    @Expose @SerializedName("userId") val userId: String? = null,
    @Expose @SerializedName("sessionId") val sessionId: String? = null,
    @Expose @SerializedName("x") val x: String? = null,
    @Expose @SerializedName("y") val y: String? = null
)
