/*
 * Writes the refreshed cart to the local database and continues the stream with the saved cart.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

internal class DeleteCartSaveMapper(private val action: DeleteCartViewAction,
                                    private val view: SeeAllView)
    : Function<CartResponse, Single<CartResponse>?> {
    override fun apply(cartResp: CartResponse): Single<CartResponse>? {
        // getSubscription is applied to this inner save Single as well as to the outer chain in
        // DeleteCartViewAction.
        return action.presenter.orderInteractor?.saveCartToDb(cartResp, view.appDatabase)
                .getSubscription()
    }
}
