/*
 * Second step of the confirm-cart chain: keeps the checkout response, logs a view-cart event, and
 * requests the cart using the bearer token set by the token step and the warehouse id from
 * preferences.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class ConfirmCartCheckoutFunction(
    private val action: ConfirmCartAction,
    private val checkoutResponse: Ref.ObjectRef<CheckoutResponse>,
    private val bearerToken: Ref.ObjectRef<String>
) : Function<CheckoutResponse, Single<CartResponse>?> {
    override fun apply(t: CheckoutResponse): Single<CartResponse>? {
        // This must be kept here because later steps emit only the cart, while the success
        // consumer needs this response.
        checkoutResponse.element = t
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.btnView, "Confirm Cart", "View Cart")
        return action.presenter.orderInteractor?.getCart(
            bearerToken.element,
            PreferenceUtils.getWarehouseIdFromPref(action.presenter.context), action.presenter.context
        )
    }


}
