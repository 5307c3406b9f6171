/*
 * Wraps a single optional Event under the JSON key "records", defaulting to null.
 */
package com.ralbelor.eventanalysis.feature.shared.model.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventData(
    @Expose @SerializedName("records") val records: Event? = null

)
