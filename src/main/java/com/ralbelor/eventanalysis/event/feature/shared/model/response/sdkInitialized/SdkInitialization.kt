/*
 * Initialization response wrapper; result stays null if none is supplied.
 */
package com.ralbelor.eventanalysis.event.feature.shared.model.response.sdkInitialized

data class SdkInitialization(
    val result: SdkInitializationResult? = null

)
