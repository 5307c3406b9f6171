package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Stores the login state and the profile id (0 when it is missing), logs the user, then requests
 * the user's cart. This returns null when there is no order interactor.
 */
class AssociateApiCallCartMapper(private val action: AssociateApiCallAction) : Function<SignUpResponse, Single<CartResponse>?> {

    override fun apply(profileResponse: SignUpResponse): Single<CartResponse>? {
        // The stored cart number is emptied before the user's cart is requested.
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
        PreferenceUtils.saveLoggedInStatus(action.presenter.context, true)
        PreferenceUtils.saveProfileId(action.presenter.context, profileResponse.id ?: 0)
        action.eventLogs.userIdentify(action.eventLogs.getCreateEvent(action.activity), action.activity)
        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity), "View Cart",
                action.activity, action.txvView, "Dashboard")
        // A null here makes the surrounding RxJava flatMap fail with a NullPointerException, so
        // the chain ends in its error consumer.
        return action.presenter.orderInteractor?.getCart(action.bearerToken, action.warehouseId,
                action.presenter.context)
    }
}
