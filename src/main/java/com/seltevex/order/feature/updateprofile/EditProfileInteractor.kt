/*
 * Forwards profile update, profile image upload and profile fetch requests to an
 * EditProfileRepository. The repository's nullable Single<SignUpResponse> comes back unchanged.
 * Each request takes an access token, and the image upload also needs a Context and an image path.
 */
package com.seltevex.order.feature.updateprofile

import android.content.Context

import com.seltevex.order.feature.shared.model.request.EditProfileRequest
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.feature.shared.repository.EditProfileRepository

import io.reactivex.Single

class EditProfileInteractor {


    /**
     * Created in the field initializer, so each interactor holds its own repository instance.
     */
    private val editProfileRepository: EditProfileRepository = EditProfileRepository()

    /**
     * update profile data in server
     */
    fun updateProfile(
        accessToken: String,
        signUpReqt: EditProfileRequest
    ): Single<SignUpResponse>? {
        // A null result from the repository reaches the caller directly, so callers must check
        // before subscribing.
        return editProfileRepository.editProfile(accessToken, signUpReqt)
    }


    /**
     * post profile image in server
     */
    fun postProfileImage(context: Context, accessToken: String , imagePath : String): Single<SignUpResponse>? {
        return editProfileRepository.postProfileImage(context ,accessToken,imagePath)
    }

    /**
     * show profile data
     */
    fun showProfile(
        accessToken: String
    ): Single<SignUpResponse>? {
        return editProfileRepository.showProfile(accessToken)
    }
}
