/*
 * Wraps cart loading and local cart caching as RxJava Singles. The API method picks one of four
 * getCart calls from the flush flag and whether the token is empty. It then maps the HTTP status
 * to either the body's data or an error Throwable, saving a warehouse id to preferences for
 * several codes before failing. The database methods read or write the cached cart through the DAO
 * and close the given AppDatabase afterwards.
 */
package com.seltevex.order.feature.shared.repository

import android.content.Context
import android.util.Log

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.Completable
import io.reactivex.Single

class OrderRepository : BaseRepository() {

    /**
     * With toFlush true even a 200 ends in the "warehouse change" error after storing the returned
     * warehouse id; only a non-flush 200 reaches onSuccess.
     */
    fun getCartFromApi(
        accessToken: String,
        warehouseId: Int,
        context: Context?,
        toFlush: Boolean?=null
    ): Single<CartResponse> {
        return Single.create {
            val cartNumberFromPreference = PreferenceUtils.getCartNumberFromPreference(context)
            // flush="1" is sent only when toFlush is exactly true, so null and false behave the
            // same.
            val call = if (toFlush == true) {
                // An empty access token is passed as null rather than as an empty string.
                if (accessToken == "") {
                    apiService?.getCart(null, warehouseId = warehouseId, cartId = cartNumberFromPreference, flush = "1")
                } else {
                    apiService?.getCart(accessToken, warehouseId = warehouseId, cartId = cartNumberFromPreference, flush = "1")
                }
            } else {
                if (accessToken == "") {
                    apiService?.getCart(null, warehouseId = warehouseId, cartId = cartNumberFromPreference)
                } else {
                    apiService?.getCart(accessToken, warehouseId = warehouseId, cartId = cartNumberFromPreference)
                }
            }
            // The resulting Disposable is handed to the emitter, so disposing the returned Single
            // also disposes the request.
            call?.getSubscription()?.subscribe({ response ->
                when (response.code()) {
                    200 -> {
                        if (toFlush == true) {
                            // A missing body or warehouse id stores 0.
                            val warehouseId1 = response.body()?.data?.warehouseId ?: 0
                            PreferenceUtils.saveWarehouseId(warehouseId1, context)
                            it.onError(Throwable("warehouse change"))
                        } else {
                            it.onSuccess(response?.body()?.data!!)
                        }
                    }
                    // Unlike 206 and 400, which store 0 when the id is missing, 205 saves only an
                    // id that is present.
                    205 -> {
                        response.body()?.data?.warehouseId?.let { warehouseId1 ->
                            PreferenceUtils.saveWarehouseId(warehouseId1, context)
                        }
                        it.onError(Throwable("warehouse change"))
                    }
                    206 -> {
                        val warehouseId1 = response.body()?.data?.warehouseId ?: 0
                        PreferenceUtils.saveWarehouseId(warehouseId1, context)
                        it.onError(Throwable("warehouse change"))
                    }
                    400 -> {
                        val warehouseId1 = response.body()?.data?.warehouseId ?: 0
                        PreferenceUtils.saveWarehouseId(warehouseId1, context)
                        val errorBody = response.errorBody()?.string()
                        val errorMessage = getErrorCode(errorBody ?: "")
                        val errorDescription = getErrorMessage(errorBody ?: "")
                        // Error code 100 appends "400" to the description, so a description "Out
                        // of stock" becomes "Out of stock400".
                        if (errorMessage == 100) {
                            it.onError(Throwable( "$errorDescription" + "400"))
                        } else { it.onError(Throwable("$errorDescription")) }
                    }
                    401 -> {
                        it.onError(Throwable("Session Expired! Please login to continue."))
                    }
                    500 -> {
                        it.onError(Throwable("Error in Server"))
                    }
                    else -> {
                        // Every other status, for example 404, fails with the message parsed from
                        // the error body.
                        val errorDescription = getErrorMessage(response.errorBody()?.string() ?: "")
                        it.onError(Throwable(errorDescription))
                    }
                }
            }, { error ->
                Log.d("OrderRepo", error.localizedMessage ?: "")
                // Transport failures are re-emitted with their localized message, or an empty
                // string when there is none.
                it.onError(Throwable(error.localizedMessage ?: ""))
            })?.let { d -> it.setDisposable(d) }

        }
    }

    /**
     * The database is closed on both success and error, so the passed instance is not usable for
     * later calls.
     */
    fun getCartFromDb(appDatabase: AppDatabase?): Single<CartResponse> {
        return Single.create {
            val appDao = appDatabase?.appDao()
            appDao?.getCartResponseFromDb()?.getSubscription()?.subscribe({ response ->
                appDatabase?.close()
                it.onSuccess(response)
            }, { error ->
                appDatabase?.close()
                it.onError(Throwable(error.localizedMessage))
            })
        }
    }

    fun saveCartResponseToDb(appDatabase: AppDatabase?, cartResponse: CartResponse): Single<CartResponse> {
        // The DAO save runs on subscription, then the same cartResponse that was passed in is
        // emitted; a null database skips the save but still emits it.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveCartResponseToDb(cartResponse)
            appDatabase?.close() }.toSingleDefault(cartResponse)
    }

}
