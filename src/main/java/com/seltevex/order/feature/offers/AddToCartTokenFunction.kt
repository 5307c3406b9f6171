/*
 * This is the first add-to-cart step. It turns the token into the header value, stores it in the
 * action's holder, logs an Add to Cart event and sends the add request.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AddToCartTokenFunction(private val action: AddToCartViewAction) : Function<String, Single<CartProduct>> {

    override fun apply(token: String): Single<CartProduct>? {
        // For example, abc becomes Bearer abc, while an empty token stays empty.
        action.bearerToken.element = if (token != "") "Bearer $token" else token
        val addToCartRequest = AddToCartRequest(action.productId, action.priceId, action.quantity, action.note)
        action.presenter.postEventEkLogs(action.eventLog, action.activity, action.txvView, "Add to Cart", "Offer")
        return action.presenter.cartInteractor?.addProductToCart(action.bearerToken.element,
                action.warehouseId, addToCartRequest, action.presenter.context)
    }
}
