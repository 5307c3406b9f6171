/*
 * Is the last step of the cart chain. It writes the fetched cart to the local database and
 * continues with the Single returned by the save, so the consumer only gets the cart after it is
 * stored.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class SaveCartFunction(private val cartAction: CartViewAction, private val view: CheckoutView) : Function<CartResponse, Single<CartResponse>?> {
    override fun apply(it: CartResponse): Single<CartResponse>? {
        // A null orderInteractor gives null here, which flatMap treats as an error.
        return cartAction.presenter.orderInteractor?.saveCartToDb(it, view.appDatabase)?.getSubscription()
    }
}
