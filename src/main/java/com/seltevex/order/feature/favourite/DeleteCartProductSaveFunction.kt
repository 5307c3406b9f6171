/*
 * Forms the third step of the delete-cart-product chain. It saves the freshly fetched cart to the
 * view's local database and passes the resulting cart on to the success consumer.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

class DeleteCartProductSaveFunction(val outer: DeleteCartProductViewAction, val view: FavouriteView) :
    Function<CartResponse, Single<CartResponse>?> {

    override fun apply(cartResp: CartResponse): Single<CartResponse>? {
        // getSubscription is applied to this inner save Single on its own, before the Single joins
        // the outer chain.
        return outer.presenter.orderInteractor?.saveCartToDb(cartResp, view.appDatabase)
            .getSubscription()
    }
}
