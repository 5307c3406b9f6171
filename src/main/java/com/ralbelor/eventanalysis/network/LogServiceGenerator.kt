package com.ralbelor.eventanalysis.network

import com.google.gson.GsonBuilder
import okhttp3.Credentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services against one base URL (which must end with "/").
 */
class LogServiceGenerator(private val baseUrl: String) {

    /**
     * Every request of the returned service carries a Basic Authorization header made from the
     * given username and password.
     */
    fun <S> createService(serviceClass: Class<S>, username: String, password: String): S {
        // Built once per service. The interceptor sets it with header(), which replaces any
        // Authorization already on the request instead of adding a second one.
        val credentials = Credentials.basic(username, password)
        // Services share one connection pool and dispatcher through the shared client.
        val client = sharedClient.newBuilder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build())
            }
            .build()
        // Lenient Gson also accepts replies that are not strict JSON. A new Retrofit instance is
        // built on every call.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(serviceClass)
    }

    companion object {
        /**
         * Created once with the class and never closed. Each service's client is derived from it.
         */
        private val sharedClient = OkHttpClient()
    }
}
