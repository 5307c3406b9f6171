package com.seltevex.order.feature.splash

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.repository.SplashRepository
import io.reactivex.Single

/**
 * Thin pass-through to SplashRepository: site configs from the API or the database, and the
 * warehouse closest to a location.
 */
class SplashInteractor {

    private val splashRepository = SplashRepository()

    fun getConfigs(): Single<ConfigResponse> {
        return splashRepository.getSiteConfigs()
    }

    /**
     * appDatabase is passed through as given, null included.
     */
    fun saveConfigResponseToDb(
        configResponse: ConfigResponse,
        appDatabase: AppDatabase?
    ): Single<ConfigResponse> {
        return splashRepository.saveConfigResponseToDb(configResponse, appDatabase)
    }

    fun getConfigResponseFromDb(appDatabase: AppDatabase?): Single<ConfigResponse> {
        return splashRepository.geConfigResponseFromDb(appDatabase)
    }

    /**
     * Emits the id of the warehouse closest to lat/lng.
     */
    fun getClosestLocation(lat: String, lng: String): Single<Int> {
        // The coordinates are decimal strings, built by SplashActivity from a Location.
        return splashRepository.getClosestLocation(lat, lng)
    }
}
