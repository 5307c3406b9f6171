/*
 * Works as a chain step that keeps the received cart in a shared ObjectRef and reads the user id
 * from a profile ref filled earlier. It saves that id to preferences and returns the loading
 * interactor's call that posts the id, the Android ID and the stored FCM token.
 */
package com.seltevex.order.feature.order

import android.provider.Settings
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

// Registers the device and push token for the logged-in user
internal class AssociateLoadingStep(
    private val parent: AssociateApiCallViewAction,
    private val cartResponse: Ref.ObjectRef<CartResponse>,
    private val profileResponse: Ref.ObjectRef<SignUpResponse>
) : Function<CartResponse, Single<String>> {

    override fun apply(t: CartResponse): Single<String>? {
        cartResponse.element = t
        // Expects profileResponse.element to have been assigned by an earlier step in the same
        // chain.
        val userId = profileResponse.element.id
        val deviceId = Settings.Secure.getString(
            parent.presenter.context?.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // A null id is saved as 0 here, while userId.toString() below sends the text "null" in
        // that case.
        PreferenceUtils.saveProfileId(parent.presenter.context, userId ?: 0)
        return parent.presenter.loadingInteractor?.postToFirebase(
            userId.toString(),
            deviceId,
            PreferenceUtils.getFcmToken(parent.presenter.context)
        )
    }
}
