/*
 * Forms the second step of the delete-cart-product chain. After the delete call emits, it logs a
 * "View Cart" event and fetches the current cart. The string emitted by the delete call is
 * ignored.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class DeleteCartProductCartFunction(val outer: DeleteCartProductViewAction, val bearerToken: Ref.ObjectRef<String>) :
    Function<String, Single<CartResponse>?> {

    override fun apply(it: String): Single<CartResponse>? {
        outer.presenter.postEventEkLogs(
            outer.eventLogs, outer.activity, outer.rllView,
            "View Cart", "Favourite"
        )
        // bearerToken.element was written by DeleteCartProductTokenFunction, which runs earlier in
        // the same chain.
        return outer.presenter.orderInteractor?.getCart(
            bearerToken.element, outer.warehouseId,
            outer.presenter.context
        )
    }
}
