/*
 * Holds at most one DeviceMeta, carried under the JSON key records.
 */
package com.ralbelor.eventanalysis.feature.shared.model.meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @Expose
    @SerializedName("records")
    val records: DeviceMeta? = null// optional
)
