package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

internal class CartSaveFunction(private val action:SaveProfileIdAction,
                                private val view:MainView)
    : io.reactivex.functions.Function<CartResponse,Single<CartResponse>> {
    override fun apply(cartResp: CartResponse): Single<CartResponse>? {
        // Saves the fetched cart to the local database and emits it downstream. This returns null
        // when there is no order interactor.
        return action.presenter.orderInteractor?.saveCartToDb(cartResp,view.appDatabase).getSubscription()
    }
}
