/*
 * Gives repositories a shared API service handle and helpers to build request bodies and read the
 * first entry of a JSON error body. The message and code readers each parse the body separately,
 * and each falls back to a fixed value when parsing throws.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.response.ErrorResponse
import com.seltevex.order.network.ApiService
import com.seltevex.order.network.RetrofitHelper
import com.seltevex.order.utils.util.GlobalUtils
import com.google.gson.Gson
import okhttp3.RequestBody

abstract class BaseRepository {
    val retrofitHelper: RetrofitHelper? = RetrofitHelper.instance
    /**
     * Null whenever retrofitHelper is null, because the safe call short-circuits.
     */
    val apiService: ApiService? = retrofitHelper?.instance

    fun getGlobalUtils(any: Any): RequestBody {
        return GlobalUtils.buildGson(any)
    }

    fun getErrorMessage(error: String): String? {
        return try {
            val model =
                Gson().fromJson(
                    error,
                    ErrorResponse::class.java
                )
            // Prefers message, then detail; an empty errors list makes get(0) throw, which returns
            // the generic message.
            model?.errors?.get(0)?.message ?: model?.errors?.get(0)?.detail
        } catch (e: Exception) {
            "Something went wrong."
        }
    }

    fun getErrorCode(error: String): Int {
        return try {
            val model =
                Gson().fromJson(
                    error,
                    ErrorResponse::class.java
                )
            // A missing code gives 0, the same as a parse failure.
            model?.errors?.get(0)?.code ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
