/*
 * Works as a chain step that passes the cart response to the order interactor for saving into the
 * view's app database. It returns that call wrapped by the getSubscription extension.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AssociateSaveToDbStep(private val parent : AssociateApiCallViewAction, private val view: OrderView) :
    Function<CartResponse, Single<CartResponse>> {
    override fun apply(t: CartResponse): Single<CartResponse>? {
        return parent.presenter.orderInteractor?.saveCartToDb(
            t,
            view.appDatabase
        ).getSubscription()
    }
}
