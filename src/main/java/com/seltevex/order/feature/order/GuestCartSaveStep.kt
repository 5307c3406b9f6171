/*
 * Writes the fetched cart to the database and, after getSubscription, passes the cart that the
 * save emits on to the next step.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

class GuestCartSaveStep(
    private val action: GuestCartAction,
    private val view: OrderView
) : Function<CartResponse, Single<CartResponse>> {

    override fun apply(cartResp: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(cartResp,view.appDatabase).getSubscription()
    }
}
