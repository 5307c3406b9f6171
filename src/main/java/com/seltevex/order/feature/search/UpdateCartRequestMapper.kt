/*
 * Turns a token into the update request: it builds the Authorization value, logs an update event,
 * and sends the item's new quantity and note for cartProductId to the server.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class UpdateCartRequestMapper(private val action: UpdateCartFromSearchAction,
                              private val bearerToken: Ref.ObjectRef<String>) :
        Function<String, Single<CartProduct>?> {

    override fun apply(token: String): Single<CartProduct>? {
        bearerToken.element = if (token != "") "Bearer $token" else token
        // The two leading fields are left null, so only the quantity and the note are sent.
        val request = AddToCartRequest(null, null,
                action.quantity, action.note)
        action.presenter.postEventEkLogs(action.eventLog,action.activity,action.txvView,"Update to Cart", "Search")
        return action.presenter.cartInteractor?.updateCartProduct(bearerToken.element, action.warehouseId,
                action.cartProductId, request, action.presenter.context)
    }
}
