/*
 * Completes a pick-up checkout by hiding progress, storing a cart count of zero, and sending the
 * received checkout response straight to payment, since the pick-up chain emits it directly.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class PickUpSuccessConsumer(private val action: PickUpCheckoutViewAction, private val view: CheckoutView) :
    Consumer<CheckoutResponse> {
    override fun accept(t: CheckoutResponse) {
        view.hideLinearProgressLoading()
        PreferenceUtils.saveCartCount(0, action.presenter.context)
        view.checkPayment(t)
    }

}
