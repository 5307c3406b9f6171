/*
 * Starts the cart update: turns the token into a bearer header, logs an "Update to Cart" event,
 * then sends the action's quantity and note for cartProductId in its warehouse.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class UpdateCartTokenFlatMap(private val action: UpdateCartFromSearchAction,
                                      private val bearerToken: ObjectRef<String>) :
        Function<String, Single<CartProduct>> {
    override fun apply(token: String): Single<CartProduct>? {
        // An empty token stays empty, while "abc" becomes "Bearer abc"; the header is kept in the
        // shared ref.
        bearerToken.element = if (token != "") "Bearer $token" else token
        val requestObject = AddToCartRequest(null, null, action.quantity, action.note)
        action.presenter.postEventEkLogs(action.eventLog, action.activity,
                action.txvView, "Update to Cart", "Offer")
        return action.presenter.cartInteractor?.updateCartProduct(
                bearerToken.element,
                action.warehouseId,
                action.cartProductId,
                requestObject,
                action.presenter.context)
    }
}
