/*
 * First step of the confirm-cart chain: builds the bearer value, logs a checkout event, and sends
 * the confirm request with the action's address, payment method, coupon and note.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CheckoutResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class ConfirmCartTokenFunction(private val action: ConfirmCartAction, private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<CheckoutResponse>?> {
    override fun apply(t: String): Single<CheckoutResponse>? {
        // An empty token stays empty instead of becoming "Bearer ", while "abc" becomes "Bearer
        // abc", and the holder keeps it for the cart step.
        bearerToken.element = if (t != "") "Bearer $t" else t
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.btnView, "Confirm Cart", "Checkout")
        return action.presenter.checkoutInteractor?.confirmCartApiCall(
            bearerToken.element,
            action.deliveryAddressId,
            action.paymentMethodId,
            action.couponCode,
            action.presenter.replaceNextLineWithSpace(action.note)
        )
    }

}
