/*
 * Initialization result: Gson maps the JSON key project_id onto projectId, while token keeps its
 * own name.
 */
package com.ralbelor.eventanalysis.event.feature.shared.model.response.sdkInitialized

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SdkInitializationResult(
    @Expose
    @SerializedName("project_id")
    val projectId: String,
    val token: String
)
