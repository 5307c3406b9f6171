package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Runs after the delete request. It logs the cart view event and loads the cart again from the
 * server.
 */
class DeleteCartProductCartFunction(val outer: SubCategoryPresenterDeleteCartProduct,
                                                 val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<CartResponse>> {

    override fun apply(it: String): Single<CartResponse>? {
        // The delete result is ignored. The cart is loaded again with the bearer value that
        // DeleteCartProductTokenFunction stored.
        outer.eventLogs.screenEvent(outer.eventLogs.getCreateEvent(outer.activity),"View Cart",outer.activity,outer.txvView,"Sub Category")
        // warehouseId comes from the action, not from preferences.
        return outer.presenter.orderInteractor?.getCart(bearerToken.element,outer.warehouseId, outer.presenter.context)
    }
}
