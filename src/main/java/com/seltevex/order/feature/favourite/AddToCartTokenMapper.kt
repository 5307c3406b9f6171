/*
 * Turns a stored auth token into the add-to-cart network request. It builds the header and request
 * body from the values held by AddToCartApiCallAction, and logs an "Add to Cart" event before the
 * call is made.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct

import io.reactivex.Single
import io.reactivex.functions.Function

//addToCartApi
internal class AddToCartTokenMapper(private val action: AddToCartApiCallAction) : Function<String, Single<CartProduct>?> {
    override fun apply(token: String): Single<CartProduct>? {
        // An empty token stays empty, and any other token gets a prefix, so "abc" becomes "Bearer
        // abc". The result is written to the shared ref that the action holds.
        action.bearerToken.element = if (token != "") "Bearer $token" else token
        val request = AddToCartRequest(action.productId, action.priceId, action.quantity, action.note)
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.rllView, "Add to Cart", "Favourite")
        val interactor: CartInteractor? = action.presenter.cartInteractor
        // Returns null instead of a request when cartInteractor has been cleared by detachView.
        return interactor?.addProductToCart(action.bearerToken.element, action.warehouseId, request, action.presenter.context)
    }
}
