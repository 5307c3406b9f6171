package com.ralbelor.eventanalysis.feature.eventPost

import android.util.Log
import com.ralbelor.eventanalysis.event.feature.shared.model.response.sdkInitialized.SdkInitialization

class CreateEventPresenter(private val createEvent: CreateEvent) {
    private var sdkInitialization: SdkInitialization? = null
    private var createEventInteractor: CreateEventInteractor? = CreateEventInteractor()

    fun initializeSdk(productKey: String, initialLog: String?) {
        // Initialise the SDK, then post the initial log using the returned token and project id
        createEventInteractor?.initializeSdk(productKey)
            ?.flatMap {
                // The presenter keeps the initialisation result here so the success callback can
                // pass it on after the chained log post completes.
                sdkInitialization = it
                // Token and project id may be null if the result is absent; they are passed
                // through unchecked.
                createEventInteractor?.postInitialLog(it.result?.token, it.result?.projectId, initialLog)
            }?.subscribe({
                Log.d("ek", "Init Log Posted")
                // Runs only after both the SDK init and the initial log post succeed; a failure in
                // either skips this call.
                createEvent.sdkInitialized(sdkInitialization)
            }, {
                // Errors from either step end here; if the SDK init itself succeeded, its result is
                // still passed on so later posts carry the token and project id.
                Log.d("ek", it.localizedMessage)
                if (sdkInitialization != null) {
                    createEvent.sdkInitialized(sdkInitialization)
                }
            })
    }

    fun postEvent(token: String?, productKey: String?, eventType: String?) {
        // The returned subscription is not kept, so the request cannot be cancelled from here.
        createEventInteractor?.postEvent(token, productKey, eventType)
            ?.subscribe({
                Log.d("ek", "Log Posted")
            }, {
                Log.d("ek", it.localizedMessage)
            })
    }

    fun userIdentity(token: String?, productKey: String?, userId: String?) {
        createEventInteractor?.userIdentity(token, productKey, userId)
            ?.subscribe({
                Log.d("ek", "user identified")
            }, {
                Log.d("ek", it.localizedMessage)
            })
    }
}
