package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class CartSaveFunction(private val action: CartViewAction, private val view: MainView) : Function<CartResponse, Single<CartResponse>?> {
    /**
     * The cart is written to the database before CartSuccessConsumer runs.
     */
    override  fun apply(cartResp: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(cartResp, view.appDatabase).getSubscription()

    }
}
