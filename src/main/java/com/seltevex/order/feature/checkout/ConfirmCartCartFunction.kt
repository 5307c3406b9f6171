/*
 * Last step of the confirm-cart chain: hands the fetched cart to the order interactor to save in
 * the app database, and the saved result becomes the chain's final value, or null when there is no
 * order interactor.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

class ConfirmCartCartFunction(private val action: ConfirmCartAction, private val view: CheckoutView) :
    Function<CartResponse, Single<CartResponse>?> {
    override fun apply(t: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(t, view.appDatabase)
            ?.getSubscription()
    }

}
