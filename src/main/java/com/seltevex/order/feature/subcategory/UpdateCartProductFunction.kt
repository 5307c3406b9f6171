/*
 * Sends the quantity and note update for one cart product, as the flatMap step that receives the
 * access token.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class UpdateCartProductFunction(private val action: UpdateCartAction, private val bearerToken: Ref.ObjectRef<Any>) : Function<String, Single<CartProduct>?> {
    override fun apply(token: String): Single<CartProduct>? {
        // A non-empty token gets the Bearer prefix, and an empty one is kept unchanged; either way
        // the result is stored in the shared holder.
        bearerToken.element = if (token != "") {
            "Bearer $token"
        } else {
            token
        }
        val updateCartReq = AddToCartRequest(quantity = action.quantity, note = action.note)
        // The event is logged on every apply, before the update request is returned.
        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity), "Update to Cart",
                action.activity, action.txvView, "Sub Category")
        return action.presenter.cartInteractor?.updateCartProduct(bearerToken.element as String, action.warehouseId, action.cartProductId, updateCartReq, action.presenter.context)
    }

}
