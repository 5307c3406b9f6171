/*
 * Builds a Retrofit ApiService with Gson conversion and RxJava2 call adapters, and hands out the
 * helper through a lazily created companion singleton. All setup happens in the init block at
 * construction, and init(context) replaces the stored helper with a fresh one.
 */
package com.seltevex.order.network

import android.content.Context
import com.google.gson.GsonBuilder
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitHelper {
    private var apiService: ApiService? = null

    val loggingInterceptor: HttpLoggingInterceptor

    init {

        loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // Lenient Gson accepts slightly malformed JSON instead of failing the parse.
        val gson = GsonBuilder().setLenient().create()

        // The base URL comes from the system property shop.baseUrl and falls back to the built-in
        // default when that property is unset.
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("shop.baseUrl", "https://shop-api.example/api/v4/"))
                .client(okHttpClient)
                .build()
        apiService = retrofit.create(ApiService::class.java)
    }

    val instance: ApiService?
        get() {
            if (apiService == null) {
                RetrofitHelper()
                return apiService
            } else {
                return apiService
            }
        }

    /**
     * This property has no backing field, so each read builds a new client with 40-second read and
     * write timeouts.
     */
    private val okHttpClient: OkHttpClient
        get() {
            return OkHttpClient.Builder()
                    .readTimeout(40, TimeUnit.SECONDS)
                    .writeTimeout(40, TimeUnit.SECONDS)
                    .build()
        }

    companion object {

        private var retrofitHelper: RetrofitHelper? = null
        private var langauge = ""
        private var deviceId = ""
        private var nationality = ""
        val instance: RetrofitHelper
            get() {
                // Creates the helper only when none exists; later reads return the same object
                // until init replaces it.
                if (retrofitHelper == null) {
                    retrofitHelper = RetrofitHelper()
                    return retrofitHelper as RetrofitHelper
                } else {
                    return retrofitHelper as RetrofitHelper
                }
            }

        fun init(context: Context) {
            retrofitHelper = RetrofitHelper()
        }
    }

}
