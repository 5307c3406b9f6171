/*
 * Finishes a confirmed order once the cart has been saved. It hides progress, stores a cart count
 * of zero, and passes the checkout response kept by ConfirmCartCheckoutFunction to payment, not
 * the received cart.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class ConfirmCartSuccessConsumer(
    private val action: ConfirmCartAction, private val view: CheckoutView,
    private val checkoutResponse: Ref.ObjectRef<CheckoutResponse>
) : Consumer<CartResponse> {
    override fun accept(t: CartResponse?) {
        view.hideLinearProgressLoading()
        PreferenceUtils.saveCartCount(0, action.presenter.context)
        view.checkPayment(checkoutResponse.element)

    }

}
