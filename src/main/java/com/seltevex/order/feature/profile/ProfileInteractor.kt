/*
 * Each method hands back the repository's Single as is, so threading, errors and caching all come
 * from ProfileRepository.
 */
package com.seltevex.order.feature.profile

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.feature.shared.repository.ProfileRepository
import io.reactivex.Single

/**
 * Thin pass-through to ProfileRepository: the user's profile from the API or the database, and
 * logout.
 */
class ProfileInteractor {

    /**
     * One repository is created with each interactor and lives as long as it does.
     */
    private val profileRepository = ProfileRepository()

    fun getProfile(accessToken: String): Single<SignUpResponse> {
        return profileRepository.getUserProfile(accessToken)
    }

    fun getProfileFromDb(appDatabase: AppDatabase?): Single<SignUpResponse> {
        return profileRepository.getProfileFromDb(appDatabase)
    }

    /**
     * Emits a profile, so a save can be chained into the next step.
     */
    fun saveProfileToDb(signUpResponse: SignUpResponse, appDatabase: AppDatabase?): Single<SignUpResponse> {
        return profileRepository.saveSignUpResponseToDb(signUpResponse, appDatabase)
    }

    fun doLogout(accessToken: String): Single<String> {
        return profileRepository.doLogout(accessToken)
    }
}
