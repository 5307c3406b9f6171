/*
 * Loads order history, one order and dining details from the API, and caches order history in a
 * Room database, returning each result as an RxJava Single. The three API methods follow one flow:
 * subscribe to the Retrofit call through getSubscription, emit when the body carries data, and
 * otherwise map 401 and 500 to fixed messages and any other status to the text from
 * getErrorMessage. The two database methods take the AppDatabase from the caller and close it
 * after their one write or read, so the caller should not reuse that instance afterwards.
 */
package com.seltevex.order.feature.shared.repository

import android.annotation.SuppressLint
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response

/**
 * The API requests' disposables are handed to their emitters; the lint check for unused results
 * is still silenced for the whole class.
 */
@SuppressLint("CheckResult")
class OrderHistoryRepository : BaseRepository() {


    fun getOrderHistoryFromApi(accessToken: String, page: Int): Single<OrderHistoryResponse> {
        // Success needs both a body and a non-null data field, so a 2xx reply whose data is null
        // is treated as an error. A transport failure is rewrapped as a new Throwable holding only
        // its localized message, so callers lose the original exception type.
        return Single.create { e ->
            apiService?.getOrderHistoryFromApi(accessToken, page = page)?.getSubscription()
                ?.subscribe({ response: Response<OrderHistoryResponse> ->
                    if (response.body() != null && response.body()?.data != null) {
                        // Emits the whole response body, unlike getOrderById and getDiningDetails,
                        // which emit only its data field.
                        e.onSuccess(response.body()!!)
                        return@subscribe
                    }

                    if (response.code() == 401) {
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (response.code() == 500) {
                        e.onError(Throwable("Error in Server"))
                    } else {
                        // Retrofit gives an error body only for non-2xx replies, so a 2xx reply
                        // with null data passes an empty string here.
                        val errorBodyJson = response.errorBody()?.string() ?: ""
                        val message = getErrorMessage(errorBodyJson)
                        e.onError(Throwable(message))
                    }
                }, { exception -> e.onError(Throwable(exception.localizedMessage)) })?.let { e.setDisposable(it) }
        }
    }

    fun getOrderById(accessToken: String, orderId: Int): Single<OrderByIdResponse> {
        return Single.create { e ->
            apiService?.getOrderByIdFromApi(accessToken, id = orderId)?.getSubscription()
                ?.subscribe({ response ->

                    if (response.body()?.data != null) {
                        // The !! cannot throw here because the check above has just seen data as
                        // non-null on the same response.
                        e.onSuccess(response.body()?.data!!)
                        return@subscribe
                    }

                    if (response.code() == 401) {
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (response.code() == 500) {
                        e.onError(Throwable("Error in Server"))
                    } else {
                        val errorBodyJson = response.errorBody()?.string() ?: ""
                        val message = getErrorMessage(errorBodyJson)
                        e.onError(Throwable(message))
                    }


                }, { exception ->
                    e.onError(Throwable(exception.localizedMessage))
                })?.let { e.setDisposable(it) }
        }
    }

    /**
     * Follows the same flow as getOrderById against the dining endpoint and produces the same
     * response type.
     */
    fun getDiningDetails(accessToken: String, diningId: Int): Single<OrderByIdResponse> {
        return Single.create { e ->
            apiService?.getDiningByIdFromApi(accessToken, id = diningId)?.getSubscription()
                ?.subscribe({ response ->

                    if (response.body()?.data != null) {
                        e.onSuccess(response.body()?.data!!)
                        return@subscribe
                    }

                    if (response.code() == 401) {
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (response.code() == 500) {
                        e.onError(Throwable("Error in Server"))
                    } else {
                        val errorBodyJson = response.errorBody()?.string() ?: ""
                        val message = getErrorMessage(errorBodyJson)
                        e.onError(Throwable(message))
                    }


                }, { exception ->
                    e.onError(Throwable(exception.localizedMessage))
                })?.let { e.setDisposable(it) }
        }
    }

    fun saveOrderHistoryResponseToDb(
        orderHistoryResponse: OrderHistoryResponse,
        appDatabase: AppDatabase?
    ): Single<OrderHistoryResponse> {
        // The DAO write and the close run only when the returned Single is subscribed. It then
        // emits the response it was given, so the save can sit inside a chain that still passes
        // the data on.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveOrderHistoryResponseToDb(orderHistoryResponse)
            appDatabase?.close()
        }.toSingleDefault(orderHistoryResponse)
    }

    fun getOrderHistoryResponseFromDb(appDatabase: AppDatabase?): Single<OrderHistoryResponse> {
        // The database is closed in both the success and error callbacks before emitting, so the
        // instance ends up closed however the read finishes.
        return Single.create { e ->
            appDatabase?.appDao()?.getOrderHistoryResponseFromDb()
                ?.getSubscription()?.subscribe({
                    appDatabase.close()
                    e.onSuccess(it)
                }, {
                    appDatabase.close()
                    // As with the API errors, only the message of the read failure is kept.
                    e.onError(Throwable(it.localizedMessage))
                })
        }
    }
}
