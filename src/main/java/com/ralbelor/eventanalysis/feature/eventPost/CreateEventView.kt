/*
 * Declares the callbacks a screen implements to receive SDK initialization results, set and
 * identify a user, and post typed events.
 */
package com.ralbelor.eventanalysis.feature.eventPost

import android.view.View
import com.ralbelor.eventanalysis.event.feature.shared.model.response.sdkInitialized.SdkInitialization

interface CreateEventView {
    fun sdkInitialized(sdkInitialization: SdkInitialization?)
    fun setUserId(userId: String?)
    fun userIdentity(userId: String?)
    fun postEvent(eventType: String, eventValue: String, v: View?)
}
