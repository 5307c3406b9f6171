/*
 * Holds one Event under JSON key "value"; unlike EventData, it is non-null.
 */
package com.ralbelor.eventanalysis.feature.shared.model.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventRecord(
    @Expose @SerializedName("value") val value: Event
)
