package com.ralbelor.eventanalysis.network

import com.ralbelor.eventanalysis.event.feature.shared.model.response.sdkInitialized.SdkInitialization
import com.google.gson.JsonElement
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Analytics server calls. Basic auth is added by LogServiceGenerator; the token and project id
 * from initialisation travel as headers, which Retrofit leaves out while they are still null.
 */
interface ApiService {

    /**
     * Retrofit leaves the query parameter out while productKey is null.
     */
    @GET("sdk/initialize")
    fun sdkInitialized(@Query("product_key") productKey: String?): Single<Response<SdkInitialization>>

    /**
     * Replies come back as raw JSON. Wrapping them in Response delivers non-2xx replies as values
     * rather than as errors of the Single.
     */
    @POST("log/initial")
    fun postInitialLog(
        @Header("Token") token: String?,
        @Header("Project-Id") projectId: String?,
        @Body body: RequestBody
    ): Single<Response<JsonElement>>

    @POST("event")
    fun postEvent(
        @Header("Token") token: String?,
        @Header("Project-Id") projectId: String?,
        @Body body: RequestBody
    ): Single<Response<JsonElement>>

    @POST("user-identity")
    fun postUserIdentity(
        @Header("Token") token: String?,
        @Header("Project-Id") projectId: String?,
        @Body body: RequestBody
    ): Single<Response<JsonElement>>
}
