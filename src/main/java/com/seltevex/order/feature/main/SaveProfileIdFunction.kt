package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single

internal class SaveProfileIdFunction(private val action:ProfileLoginViewAction<*>)
    : io.reactivex.functions.Function<SignUpResponse, Single<CartResponse>> {
    /**
     * Runs after the profile fetch of a login. It clears the stored cart number, marks the user logged in, stores the
     * profile id (0 when it is missing), and logs events. It then returns the cart request to
     * chain. This returns null when there is no order interactor.
     */
    override fun apply(profileResponse: SignUpResponse): Single<CartResponse>? {
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
        PreferenceUtils.saveLoggedInStatus(action.presenter.context, true)
        PreferenceUtils.saveProfileId(action.presenter.context,profileResponse.id ?: 0)
        action.eventLogs.userIdentify(action.eventLogs.getCreateEvent(action.activity),action.activity)
        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity),
                "View Cart",action.activity,action.txvView,"Dashboard")
        return action.presenter.orderInteractor
                ?.getCart(action.bearerToken,action.warehouseId,action.presenter.context)
    }

}
