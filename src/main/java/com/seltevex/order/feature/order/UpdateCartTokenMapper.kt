/*
 * Step of the cart update chain that turns the token into a bearer header, logs an update event,
 * and sends the new quantity and note for the cart product and warehouse.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class UpdateCartTokenMapper(
    private val action: UpdateCartAction,
    private val accToken: Ref.ObjectRef<String>
) : Function<String, Single<CartProduct>?> {

    override fun apply(t: String): Single<CartProduct>? {
        // A token abc becomes "Bearer abc", while an empty token stays empty; the result is also
        // kept in the shared Ref.
        accToken.element = if (t != "") "Bearer $t" else t
        val updateCartRequest = AddToCartRequest(
            quantity = action.quantity,
            note = action.note
        )
        // The event is logged when the request is built, before the update call has finished.
        action.presenter.postEventEkLogs(
            action.eventLogs, action.orderActivity,
            action.btnLogin, "Update to Cart", "Cart"
        )

        return action.presenter.cartInteractor?.updateCartProduct(
            accToken.element,
            action.warehouseId,
            action.cartProductId,
            updateCartRequest,
            action.context
        )
    }
}
