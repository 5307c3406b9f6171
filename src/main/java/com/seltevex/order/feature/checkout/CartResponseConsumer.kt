/*
 * Hands the loaded cart to the view together with the toCallPmtAndDelivery flag fixed when the
 * CartViewAction was built.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.functions.Consumer

class CartResponseConsumer(private val cartAction: CartViewAction, private val view: CheckoutView): Consumer<CartResponse> {
    override fun accept(response: CartResponse) {
        view.showCartResponseInView(response, cartAction.toCallPmtAndDelivery)
    }
}
