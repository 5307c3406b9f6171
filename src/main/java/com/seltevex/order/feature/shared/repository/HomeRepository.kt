/*
 * Turns the home-screen and app-category API calls into RxJava Singles, and saves and loads a
 * rearranged home layout through a Room database. Each network method subscribes to the service
 * call through getSubscription. A response whose body carries its payload becomes success.
 * Otherwise it becomes an error: a session-expired message for 401, a server message for 500, or
 * whatever getErrorMessage extracts from the error body. Both database methods close the
 * AppDatabase they are given, so each instance serves a single call. The apiService and
 * getErrorMessage members come from BaseRepository.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.HomeReArrangedModel
import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.HomeResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single

class HomeRepository : BaseRepository() {
    fun getHomeFromApi(warehouseId:Int): Single<HomeResponse> {
        // If apiService is null the Single never emits, so callers waiting on it hang
        // rather than fail.
        return Single.create { e  ->
            apiService?.getHomeFromApi(warehouseId = warehouseId)?.getSubscription()
                ?.subscribe({ response ->
                    if (response.body()?.home != null)
                        // The body was checked non-null just above, so the forced unwrap cannot
                        // throw here.
                        e.onSuccess(response.body()!!)
                    else if (response.code() == 401) {
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (response.code() == 500) {
                        e.onError(Throwable("Error in Server"))
                    } else {
                        // The error body is read once as a string; when it is absent,
                        // getErrorMessage receives an empty string instead.
                        e.onError(Throwable(getErrorMessage(response.errorBody()?.string()?:"")))
                    }
                }, { throwable ->
                    e.onError(Throwable(throwable.localizedMessage?:""))
                })?.let { e.setDisposable(it) }
        }
    }

    /**
     * The call is the same as getHomeFromApi, but paged. Success requires a non-null data field
     * instead of home.
     */
    fun getAppCategory(warehouseId: Int, appCatId: Int, page: Int): Single<AppCategoryResponse> {
        return Single.create { e  ->
            apiService?.getAppCategory(  id = appCatId, page = page, warehouseId = warehouseId)?.getSubscription()
                ?.subscribe({ response ->
                    if (response.body()?.data != null)
                        e.onSuccess(response.body()!!)
                    else if (response.code() == 401) {
                        e.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (response.code() == 500) {
                        e.onError(Throwable("Error in Server"))
                    } else {
                        e.onError(Throwable(getErrorMessage(response.errorBody()?.string()?:"")))
                    }
                }, { throwable ->
                    e.onError(Throwable(throwable.localizedMessage?:""))
                })?.let { e.setDisposable(it) }
        }
    }

    //save home data
    fun saveHomeReArrangedInDb(homeReArranged: HomeReArrangedModel, appDatabase: AppDatabase?): Single<HomeReArrangedModel> {
        // The Single emits the same model it was given once the action finishes. This also happens
        // when appDatabase is null and nothing was written.
        return Completable.fromAction {
            appDatabase?.appDao()?.apply {
                saveHomeReArrangedToDb(homeReArranged)
            }
            // The database is closed after every save, so the caller cannot reuse this instance
            // for a later query.
            appDatabase?.close()
        }.toSingleDefault(homeReArranged)
    }

    //get re arranged home data
    fun getHomeReArranged(appDatabase: AppDatabase?): Single<HomeReArrangedModel> {
        // A null appDatabase means nothing subscribes, and the returned Single never emits.
        return Single.create { e ->
            appDatabase?.appDao()?.getHomeReArranged()?.getSubscription()?.subscribe({
                // The database is closed before emitting on both paths, so downstream code
                // receives data from an already closed instance.
                appDatabase.close()
                e.onSuccess(it)
            }, { throwable ->
                appDatabase.close()
                e.onError(Throwable(throwable.localizedMessage))
            })
        }
    }
}
