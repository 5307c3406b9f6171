/*
 * Turns the token from getToken into a cart request. It formats the bearer header into the shared
 * holder, logs the view-cart event, and fetches the cart for the given warehouse.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class CartTokenFunction(private val cartAction: CartViewAction, private val bearerToken: Ref.ObjectRef<String>,
                        private val warehouseId: Int) : Function<String, Single<CartResponse>?> {
    override fun apply(token: String): Single<CartResponse>? {
        // A token of "abc" becomes "Bearer abc". An empty token leaves the holder at the value
        // CartViewAction set, which is "".
        if (token != "") bearerToken.element = "Bearer $token"
        cartAction.presenter.postEventEkLogs(cartAction.eventLogs, cartAction.activity, cartAction.btnView, "Checkout", "View Cart")
        // With a null orderInteractor this returns null, which RxJava's flatMap rejects as an
        // error.
        return cartAction.presenter.orderInteractor?.getCart(bearerToken.element, warehouseId, cartAction.presenter.context)
    }
}
