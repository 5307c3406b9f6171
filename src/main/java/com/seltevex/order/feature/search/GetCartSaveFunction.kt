/*
 * Saves the loaded cart back into the view's app database and emits the Single that saveCartToDb
 * returns, wrapped by getSubscription.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class GetCartSaveFunction(private val action: GetCartViewAction, private val view: SearchProductView) : Function<CartResponse, Single<CartResponse>> {
    override fun apply(cart: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(cart, view.appDatabase).getSubscription()
    }
}
