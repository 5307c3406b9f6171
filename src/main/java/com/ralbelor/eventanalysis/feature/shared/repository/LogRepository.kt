/*
 * Wraps each backend call (SDK initialization, initial log, event and user identity posting) in an
 * RxJava Single. Every method follows the same path: it builds a service for the current base URL,
 * calls the matching ApiService endpoint on the io scheduler, observes on the Android main thread,
 * and maps the Retrofit Response onto the outer Single. A successful status with a body becomes
 * onSuccess. A non-success status or an empty body becomes an error wrapped in a plain Throwable,
 * and transport failures pass through unchanged. No state is shared between calls beyond the base
 * URL, which is read again each time.
 */
package com.ralbelor.eventanalysis.feature.shared.repository

import com.ralbelor.eventanalysis.event.feature.shared.model.response.sdkInitialized.SdkInitialization
import com.ralbelor.eventanalysis.network.ApiService
import com.ralbelor.eventanalysis.network.LogServiceGenerator
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Kotlin object, so there is one shared instance; it holds no fields other than the computed
 * baseUrl.
 */
object LogRepository {

    /**
     * Read on every call; the system property analytics.baseUrl (ending with "/") points the SDK
     * at another server, for example a local one in tests.
     */
    private val baseUrl: String
        get() = System.getProperty("analytics.baseUrl", "https://analytics-sdk.example/api/v1/")


    /**
     * Requests initialization for productKey and emits the parsed SdkInitialization. Unlike the
     * post methods, it hands the inner subscription to the emitter, so disposing the returned
     * Single also disposes the network subscription.
     */
    fun initializeSdk(productKey: String?): Single<SdkInitialization> {
        // Single.create is lazy: nothing is sent until subscription, and every new subscriber
        // triggers a separate request.
        return Single.create { e: SingleEmitter<SdkInitialization> ->
            e.setDisposable(LogServiceGenerator(baseUrl).createService(
                ApiService::class.java, "API_USERNAME",
                "API_PASSWORD"
            ).sdkInitialized(productKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<SdkInitialization> ->
                    if (response.isSuccessful) {
                        // A 2xx status with an empty body is still treated as failure, so
                        // subscribers never receive a null result.
                        if (response.body() != null) {
                            e.onSuccess(response.body() ?: SdkInitialization())
                        } else {
                            e.onError(Throwable(response.errorBody().toString()))
                        }
                    } else {
                        // Non-2xx statuses such as 401 or 500 surface as onError, not as a success
                        // that carries the status.
                        e.onError(Throwable(response.errorBody().toString()))
                    }
                }) { throwable: Throwable ->
                    e.onError(throwable)
                })
        }
    }

    /**
     * Posts logJson as the request body along with token and productKey, and emits the server's
     * reply unparsed as a JsonElement.
     */
    fun postInitialLog(
        token: String?,
        productKey: String?,
        logJson:String?
    ): Single<JsonElement> {
        // A fresh service is built from baseUrl on every call, so a change to the
        // analytics.baseUrl property applies to the next request. A null logJson is sent as the
        // text null, because Kotlin's toString on a null receiver returns that.
        return Single.create { e: SingleEmitter<JsonElement> ->
            LogServiceGenerator(baseUrl).createService(
                ApiService::class.java, "API_USERNAME",
                "API_PASSWORD"
            ).postInitialLog(token,productKey,logJson.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<JsonElement> ->
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            // The null check just above guards this cast.
                            e.onSuccess(response.body() as JsonElement)
                        } else {
                            e.onError(Throwable(response.errorBody().toString()))
                        }
                    } else {
                        e.onError(Throwable(response.errorBody().toString()))
                    }
                }) { throwable: Throwable ->
                    e.onError(throwable)
                }
        }
    }

    /**
     * Same flow as postInitialLog, but it targets the event endpoint with eventLog as the JSON
     * body.
     */
    fun postEvent(
        token: String?,
        productKey: String?,
        eventLog:String?
    ): Single<JsonElement> {
        // Each subscription sends the event again, so resubscribing (for example with retry) posts
        // the same event twice.
        return Single.create { e: SingleEmitter<JsonElement> ->
            LogServiceGenerator(baseUrl).createService(
                ApiService::class.java, "API_USERNAME",
                "API_PASSWORD"
            ).postEvent(token,productKey,eventLog.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<JsonElement> ->
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            e.onSuccess(response.body() as JsonElement)
                        } else {
                            e.onError(Throwable(response.errorBody().toString()))
                        }
                    } else {
                        // Both failure paths here build a new Throwable, so HTTP failures carry no
                        // status code; transport exceptions from the error lambda below keep their
                        // original type.
                        e.onError(Throwable(response.errorBody().toString()))
                    }
                }) { throwable: Throwable ->
                    e.onError(throwable)
                }
        }
    }

    /**
     * Sends the caller's pre-serialized userIdentity string as the JSON body, using the same
     * success and error mapping as the other post methods.
     */
    fun userIdentity(token: String?, productKey: String?, userIdentity: String?): Single<JsonElement> {
        // Results are delivered through the Android main thread, so blocking the main thread while
        // waiting on this Single would keep the result from ever arriving.
        return Single.create { e: SingleEmitter<JsonElement> ->
            LogServiceGenerator(baseUrl).createService(
                ApiService::class.java, "API_USERNAME",
                "API_PASSWORD"
            ).postUserIdentity(token,productKey,userIdentity.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<JsonElement> ->
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            e.onSuccess(response.body() as JsonElement)
                        } else {
                            e.onError(Throwable(response.errorBody().toString()))
                        }
                    } else {
                        e.onError(Throwable(response.errorBody().toString()))
                    }
                }) { throwable: Throwable ->
                    e.onError(throwable)
                }
        }
    }

}
