/*
 * First step of the update chain. It stores the formatted token in the shared Ref, builds the
 * update request from the action's quantity and note, logs the event and calls updateCartProduct.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class UpdateCartFromFavToken(private val action: UpdateCartFromFavAction,
    private var bearerToken: Ref.ObjectRef<String>) : Function<String, Single<CartProduct>>
{
    override fun apply(token: String): Single<CartProduct>?
    {
        // An empty token stays empty instead of becoming "Bearer ".
        bearerToken.element = if (token != "") "Bearer $token" else token

        val updateCartReq = AddToCartRequest(quantity = action.quantity,
            note = action.note)

        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.rllView,
            "Update to Cart", "Favourite")
        // Returns null when cartInteractor is null.
        return action.presenter.cartInteractor?.updateCartProduct(
            bearerToken.element, action.warehouseId,
            action.cartProductId, updateCartReq, action.presenter.context
        )
    }
}
