/*
 * Second step of the delete-cart chain: it turns the fetched token into a bearer string, logs a
 * "Delete Cart Product" event and deletes the product by its id.
 */
package com.seltevex.order.feature.order

import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class OrderPresenterDeleteCartProductTokenFunction<T, R>(
        val action: OrderPresenterDeleteCartProductAction<*>,
        val bearerToken: Ref.ObjectRef<String>
) : Function<String, Single<String>> {
    override fun apply(token: String): Single<String>? {
        // A token "abc" becomes "Bearer abc", and an empty token stays empty.
        bearerToken.element = if (token != "") "Bearer " + token else token
        action.presenter.postEventEkLogs(
                action.eventLogs, action.orderActivity,
                action.btnLogin, "Delete Cart Product", "Cart"
        )
        return action.presenter.cartInteractor?.deleteCartProduct(
                bearerToken.element, action.cartProductId,
                action.context
        )
    }
}
