/*
 * Third step of the delete chain: stores the re-fetched cart in the view's app database and emits
 * the Single that saveCartToDb returns, wrapped by getSubscription, to the success consumer.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class DeleteCartSaveFunction(private val action: DeleteCartViewAction, private val view: SearchProductView) : Function<CartResponse, Single<CartResponse>>{
    override fun apply(cartResp: CartResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.saveCartToDb(cartResp, view.appDatabase).getSubscription()
    }
}
