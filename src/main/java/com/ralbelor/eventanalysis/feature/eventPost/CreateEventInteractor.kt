/*
 * Thin pass-through to LogRepository: each method forwards its arguments unchanged and returns the
 * repository's RxJava Single, leaving subscription and threading to the caller.
 */
package com.ralbelor.eventanalysis.feature.eventPost

import com.ralbelor.eventanalysis.event.feature.shared.model.response.sdkInitialized.SdkInitialization
import com.ralbelor.eventanalysis.feature.shared.repository.LogRepository
import com.google.gson.JsonElement
import io.reactivex.Single

class CreateEventInteractor {

    fun postInitialLog(token:String?,productKey:String?,eventJson: String?): Single<JsonElement> {
        return LogRepository.postInitialLog(token,productKey,eventJson)
    }

    fun postEvent(token: String?, productKey: String?, eventJson: String?): Single<JsonElement> {
        return LogRepository.postEvent(token,productKey,eventJson)
    }

    /**
     * Takes only the product key; the reply carries the token and project id that the other calls
     * need.
     */
    fun initializeSdk(productKey:String?): Single<SdkInitialization> {
        return LogRepository.initializeSdk(productKey)
    }

    fun userIdentity(token: String?, productKey: String?, userIdentity:String?): Single<JsonElement> {
        return LogRepository.userIdentity(token,productKey,userIdentity)
    }


}
