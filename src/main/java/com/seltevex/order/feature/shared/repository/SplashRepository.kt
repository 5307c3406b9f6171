/*
 * Loads startup data: the site configuration and the closest warehouse from the API, and the
 * cached configuration from a local database. The API methods register their inner subscription
 * with the emitter, so disposing the returned Single also disposes the request. The database
 * methods close the AppDatabase they are given on every outcome shown, so the caller should not
 * use that instance afterwards. saveConfigResponseToDb re-emits its input, so it can sit between a
 * fetch and later steps of a chain.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Locale

class SplashRepository : BaseRepository() {
    fun getSiteConfigs(): Single<ConfigResponse> {
        return Single.create { e ->
            apiService?.getConfig()?.getSubscription()?.subscribe(
                { response ->
                    if (response.isSuccessful) {
                        val config = response.body()?.data
                        if (config != null) {
                            e.onSuccess(config)
                        } else {
                            // Errors in this method carry the raw error body text rather than a
                            // message parsed by getErrorMessage.
                            e.onError(Throwable(response.errorBody()?.string() ?: ""))
                        }
                    } else {
                        e.onError(Throwable(response.errorBody()?.string() ?: ""))
                    }
                },
                { error -> e.onError(Throwable(error.localizedMessage ?: "")) }
            )?.let { e.setDisposable(it) }
        }
    }

    /**
     * Resolves the warehouse id for the given coordinates as an Int. An error callback, an
     * unsuccessful status and a missing id all produce the same "Closest location api error."
     * message, so callers cannot tell these causes apart.
     */
    fun getClosestLocation(lat: String, lng: String): Single<Int> {
        return Single.create { e ->
            // The first (header) parameter keeps its default value
            apiService?.getClosestLocation(lat = lat, lng = lng)?.getSubscription()?.subscribe(
                { response ->
                    if (response.isSuccessful) {
                        // A missing body, data or warehouseId is reported through onError; a
                        // non-numeric warehouseId throws inside the callback.
                        response.body()?.data?.warehouseId?.toInt()?.let {
                            e.onSuccess(
                                it
                            )
                        } ?: e.onError(Throwable("Closest location api error."))
                    } else {
                        e.onError(Throwable("Closest location api error."))
                    }
                },
                { error -> e.onError(Throwable("Closest location api error.")) }
            )?.let { e.setDisposable(it) }
        }
    }

    fun saveConfigResponseToDb(
        configResponse: ConfigResponse,
        appDatabase: AppDatabase?
    ): Single<ConfigResponse> {
        // Saving runs before closing, on whichever scheduler subscribes. If the save throws, close
        // is skipped and the Single errors; otherwise the unchanged input config is emitted.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveSiteConfigsToDb(configResponse)
            appDatabase?.close()
        }
            .toSingleDefault(configResponse)
    }

    fun geConfigResponseFromDb(appDatabase: AppDatabase?): Single<ConfigResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getSiteConfigsFromDb()?.getSubscription()?.subscribe(
                { response ->
                    appDatabase.close()
                    // The database is closed before the result is emitted, on this path and on the
                    // error path alike.
                    e.onSuccess(response)
                }, { error ->
                    appDatabase?.close()
                    val errorMessage = error.localizedMessage ?: ""
                    // Messages containing "empty", compared case-insensitively in the default
                    // locale, are replaced by a generic message; any other error keeps its
                    // localized message.
                    if (errorMessage.toLowerCase(Locale.getDefault()).contains("empty")) {
                        e.onError(Throwable("Something went wrong."))
                    } else {
                        e.onError(Throwable(error.localizedMessage))
                    }
                }
            )
        }
    }
}
