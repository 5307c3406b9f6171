/*
 * Third step of the guest chain: takes the cart read from the database and writes it back through
 * orderInteractor.saveCartToDb. It hands the resulting Single, wrapped by getSubscription, on to
 * GuestLoginProductMapper.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

@Suppress("NAME_SHADOWING")
internal class GuestLoginCartSaver(private val action: GuestLoginDetailAction,
                                   private val view: ProductDetailView) : Function<CartResponse, Single<CartResponse>> {
    override fun apply(it: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(it, view.appDatabase).getSubscription()
    }

}
