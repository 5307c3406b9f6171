/*
 * This is the first step of a cart update. It formats the token as a bearer value, logs the update
 * event, and sends the new quantity and note for one cart product to the server.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class UpdateCartTokenFunction(val action: UpdateCartAction, val bearerToken: ObjectRef<String>) : Function<String, Single<CartProduct>> {

    override fun apply(token: String): Single<CartProduct>? {
        // An empty token is passed on empty rather than as a bare prefix.
        bearerToken.element = if(token != "") { "Bearer $token" } else { token }
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.txvView, "Update to Cart", "App Category")
        val addToCartRequest = AddToCartRequest(quantity = action.quantity, note = action.note)
        // The request targets the action's warehouse and cart product ids, and its result becomes
        // the product saved into the cart.
        return action.presenter.cartInteractor?.updateCartProduct(bearerToken.element, action.warehouseId, action.cartProductId, addToCartRequest, action.presenter.context)
    }
}
