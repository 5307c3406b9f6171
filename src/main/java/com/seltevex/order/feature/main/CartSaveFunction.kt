package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Saves the fetched cart to the local database and emits it downstream, so the success consumer
 * runs only after the write. Used by the cart refresh (CartViewAction) and by the login steps
 * (ProfileLoginViewAction, AssociateApiCallAction). This returns null when there is no order
 * interactor.
 */
class CartSaveFunction(private val presenter: MainPresenter, private val view: MainView) : Function<CartResponse, Single<CartResponse>?> {
    override  fun apply(cartResp: CartResponse): Single<CartResponse>? {
        return presenter.orderInteractor?.saveCartToDb(cartResp, view.appDatabase).getSubscription()

    }
}
