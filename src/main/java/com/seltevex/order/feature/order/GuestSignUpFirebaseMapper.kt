/*
 * Last step of the guest sign-up chain: stores the profile's customer id in preferences, then
 * posts it with the device's ANDROID_ID and the stored FCM token through loadingInteractor, whose
 * String result reaches GuestSignUpSuccess.
 */
package com.seltevex.order.feature.order

import android.provider.Settings
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function

class GuestSignUpFirebaseMapper(
    private val action: GuestSignUpAction
) : Function<SignUpResponse, Single<String>?> {

    override fun apply(sr: SignUpResponse): Single<String>? {
        val customerId = sr.id
        val android_id = Settings.Secure.getString(
            action.presenter.context?.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // A missing id is saved as 0, while the post below sends customerId.toString(), which is
        // "null" in that case.
        PreferenceUtils.saveProfileId(
            action.presenter.context,
            customerId ?: 0
        )

        return action.presenter.loadingInteractor
            ?.postToFirebase(
                customerId.toString(),
                android_id,
                PreferenceUtils.getFcmToken(action.presenter.context)
            )
    }
}
