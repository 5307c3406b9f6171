/*
 * Turns the emitted token into a bearer value: "abc" becomes "Bearer abc", while an empty token is
 * stored unchanged. It then builds the request from the parent's product, price, quantity and
 * note, logs an "Add to Cart" event for "Product Detail", and returns the cart interactor's add
 * call.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct

import io.reactivex.Single
import io.reactivex.functions.Function

@Suppress("DEPRECATION")
internal class AddToCartTokenMapper(private val parent: AddToCartAction
) : Function<Any, Single<CartProduct>>{

    override fun apply(o: Any): Single<CartProduct>? {
        val token = o as String
        parent.bearerToken.element =
                if (token != "") {
                    "Bearer $token"
                } else {
                    token
                }
        val addToCartReq = AddToCartRequest(parent.productId, parent.priceId, parent.quantity, parent.note)
        parent.presenter.postEventEkLogs(parent.eventLogs, parent.activity, parent.txvView, "Add to Cart", "Product Detail")
        return parent.presenter.cartInteractor?.addProductToCart(parent.bearerToken.element,
                parent.warehouseId, addToCartReq, parent.presenter.context)
    }
}
