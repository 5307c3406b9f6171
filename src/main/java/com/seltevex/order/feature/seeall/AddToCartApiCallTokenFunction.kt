/*
 * Turns the fetched token into the authorization value kept on the action and logs an "Add to
 * Cart" event. It then builds the add request from the action's product, price, quantity and note,
 * and sends it for the action's warehouse.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct

import io.reactivex.Single
import io.reactivex.functions.Function

internal class AddToCartApiCallTokenFunction(private val action : AddToCartApiCallAction) : Function<String,Single<CartProduct>?>{
    override fun apply(token: String): Single<CartProduct>? {
        // An empty token stays empty; "abc" becomes "Bearer abc".
        action.bearerToken = if (token != "") "Bearer $token" else token

        action.presenter.postEventEkLogs(
            action.eventLogs,
            action.activity, action.txvView, "Add to Cart",
            "App Category"
        )

        val addToCartRequest =
            AddToCartRequest(
                action.productId,
                action.priceId,
                action.quantity,
                action.note
            )


        return action.presenter.cartInteractor?.addProductToCart(action.bearerToken,
            action.warehouseId, addToCartRequest, action.presenter.context)
    }
}
