/*
 * Third network step of the delete-cart chain: it ignores the delete call's string result, logs a
 * "View Cart" event and fetches the cart for the stored warehouse.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class OrderPresenterDeleteCartProductGetCartFunction<T, R>(
        val action: OrderPresenterDeleteCartProductAction<*>,
        val bearerToken: Ref.ObjectRef<String>
) : Function<String, Single<CartResponse>> {
    override fun apply(t: String): Single<CartResponse>? {
        action.presenter.postEventEkLogs(
                action.eventLogs, action.orderActivity, action.btnLogin,
                "View Cart", "Cart"
        )
        // The token comes from the holder the token step filled, so it already carries the "Bearer
        // " prefix unless it was empty.
        return action.presenter.orderInteractor?.getCart(
                bearerToken.element,
                PreferenceUtils.getWarehouseIdFromPref(action.context),
                action.context
        )
    }
}
