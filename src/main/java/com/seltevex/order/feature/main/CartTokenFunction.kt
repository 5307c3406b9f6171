/*
 * Turns the token from getToken into the bearer value in the shared ref, logs a View Cart event
 * and requests the cart for the stored warehouse id.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class CartTokenFunction(private val action: CartViewAction, private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<CartResponse>?> {
    override  fun apply(token: String): Single<CartResponse>? {
        // "abc" becomes "Bearer abc"; an empty token stays "" with no prefix.
        bearerToken.element = if (token != "") "Bearer $token" else token
        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity), "View Cart", action.activity, action.txvView, "Dashboard")
        // Null when the presenter has no order interactor.
        return action.presenter.orderInteractor?.getCart(bearerToken.element, PreferenceUtils.getWarehouseIdFromPref(action.presenter.context), action.presenter.context)
    }
}
