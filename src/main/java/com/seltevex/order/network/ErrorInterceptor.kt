/*
 * Passes each request down the OkHttp chain and returns the response it gets back without altering
 * it.
 */
package com.seltevex.order.network

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ErrorInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val responseCode = response.code

        return response
    }
}
