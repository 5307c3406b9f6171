/*
 * Saves the fetched cart to the app database through the order interactor, and passes the
 * resulting single, wrapped by getSubscription, on to the offer step.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class OrderPresenterDeleteCartProductSaveCartFunction<T, R>(
        val action: OrderPresenterDeleteCartProductAction<*>,
        val view: OrderView
) : Function<CartResponse, Single<CartResponse>> {
    override fun apply(cartResponse: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(cartResponse, view.appDatabase).getSubscription()
    }
}
