/*
 * Wraps category API calls and local Room storage in RxJava Singles. The two network methods
 * subscribe to apiService through the subscription extension inside Single.create. They map each
 * HTTP response either to a success value or to an error Throwable: 401 and 500 get fixed
 * messages, and other failures get a message parsed from the error body. They also hand the inner
 * Disposable to the emitter, so disposing the outer Single disposes the call. The database methods
 * take an AppDatabase and close it after use, so each call needs an instance that nothing else is
 * still using.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.CategoryById
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Completable
import io.reactivex.Single

@Suppress("SpellCheckingInspection")
class CategoryRepository : BaseRepository() {

    fun getCategoriesFromApi(accessToken: String, warehouseId: Int, page: Int): Single<CategoryResponse> {
        // If apiService is null nothing is subscribed, so the returned Single never
        // emits.
        return Single.create { e ->
            apiService?.getCategories(accessToken, warehouseId = warehouseId, page = page)
                ?.subscription
                ?.subscribe({ response ->
                    if (response.body() != null) {
                        // The body is checked before the status code, so any response that has a
                        // body succeeds, whatever its code.
                        e.onSuccess(response.body()!!)
                    } else if (response.code() == 401) {
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (response.code() == 500) {
                        e.onError(Throwable("Error in Server"))
                    } else {
                        // For any other failure, the raw error body is passed to getErrorMessage
                        // to build the message, or an empty string if there is no error body.
                        val message: String = response.errorBody()?.string() ?: ""
                        val errorMsg = getErrorMessage(message)
                        e.onError(Throwable(errorMsg))
                    }
                }, {
                    // Transport and parsing errors land here, and their own message is replaced by
                    // this fixed one.
                    e.onError(Throwable("Something went wrong."))
                })?.let { e.setDisposable(it) }
        }
    }

    fun saveCategoriesToDb(categoryResponse: CategoryResponse, appDatabase: AppDatabase?): Single<CategoryResponse> {
        // The save runs only when the Single is subscribed, and on completion it emits the same
        // categoryResponse it was given, so callers can chain the saved data onward.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveCategoriesToDb(categoryResponse)
            appDatabase?.close()
        }.toSingleDefault(categoryResponse)
    }

    fun getCategoriesFromDb(appDatabase: AppDatabase?): Single<CategoryResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getCategoriesFromDB()
                ?.subscription
                ?.subscribe({
                    // The database is closed on both outcomes before the emitter is signalled.
                    appDatabase.close()
                    e.onSuccess(it)
                }, {
                    appDatabase.close()
                    e.onError(Throwable(it.localizedMessage))
                })
        }
    }

    fun getCategoriesById(
        accessToken: String,
        warehouseId: Int,
        categoryId: Int,
        toIncludeProducts: Boolean,
        query: String,
        page: Int,
        perPage: Int
    ): Single<CategoryById> {

        return Single.create { categoryByIdResponse ->
            apiService?.getCategoriesById(
                accessToken,
                warehouseId = warehouseId,
                id = categoryId,
                includeProducts = toIncludeProducts,
                query = query,
                page = page,
                perPage = perPage
            )?.subscription?.
            subscribe({ response->
                if (response.body()?.data != null) {
                    // Unlike getCategoriesFromApi, success here needs the body's data field, and
                    // only that field is emitted; a body with null data falls through to the
                    // status checks.
                    categoryByIdResponse.onSuccess(response.body()?.data!!)
                } else if (response.code() == 401) {
                    categoryByIdResponse.onError(Throwable("Session Expired! Please login to continue."))
                } else if (response.code() == 500) {
                    categoryByIdResponse.onError(Throwable("Error in Server"))
                } else {
                    val message: String = response.errorBody()?.string() ?: ""
                    categoryByIdResponse.onError(Throwable(getErrorMessage(message)))
                }
            },{
                categoryByIdResponse.onError(Throwable("Something went wrong."))
            })?.let { categoryByIdResponse.setDisposable(it) }
        }
    }
}
