/*
 * Forms the first step of the delete-cart-product chain. It turns the raw token into a bearer
 * header value and stores it in the shared reference for later steps. It then logs a "Delete Cart
 * Product" event and sends the delete request for outer.cartProdId.
 */
package com.seltevex.order.feature.favourite

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class DeleteCartProductTokenFunction(val outer: DeleteCartProductViewAction, val bearerToken: Ref.ObjectRef<String>) :
    Function<String, Single<String>?> {

    override fun apply(token: String): Single<String>? {
        // An empty token stays empty instead of becoming "Bearer ".
        val tok = if (token != "") {
            "Bearer $token"
        } else token
        // The value is written before the delete call so that DeleteCartProductCartFunction can
        // reuse it.
        bearerToken.element = tok
        outer.presenter.postEventEkLogs(
            outer.eventLogs,
            outer.activity,
            outer.rllView,
            "Delete Cart Product",
            "Favourite"
        )
        return outer.presenter.cartInteractor?.deleteCartProduct(bearerToken.element,
            outer.cartProdId,outer.presenter.context)
    }
}
