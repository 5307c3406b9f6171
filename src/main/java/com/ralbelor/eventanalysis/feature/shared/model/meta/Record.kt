/*
 * Wraps exactly one DeviceMeta under the JSON key value, declared non-null.
 */
package com.ralbelor.eventanalysis.feature.shared.model.meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Record(
    @Expose
    @SerializedName("value")
    val value: DeviceMeta
)
