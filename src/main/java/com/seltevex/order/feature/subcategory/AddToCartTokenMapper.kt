/*
 * Turns the access token into a bearer value kept on AddToCartAction and logs an "Add to Cart"
 * screen event. It then starts the add-to-cart request and returns its CartProduct result, which
 * is the input AddToCartResponseMapper accepts, or null when cartInteractor has been cleared.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import io.reactivex.Single

internal class AddToCartTokenMapper(private val action: AddToCartAction)
    : io.reactivex.functions.Function<String, Single<CartProduct>?> {
    override fun apply(accessToken: String): Single<CartProduct>? {
        // An empty token stays empty rather than becoming a bare prefix, while a token such as
        // "abc" becomes "Bearer abc".
        action.bearerToken = if (accessToken != "") "Bearer $accessToken" else accessToken
        val addToCartReq = AddToCartRequest(action.productId, action.priceId, action.quantity, action.note)

        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity),"Add to Cart", action.activity, action.txvView,"Sub Category")
        return action.presenter.cartInteractor?.addProductToCart(action.bearerToken, action.warehouseId, addToCartReq, action.presenter.context)
    }
}
