/*
 * Takes the cart read from the database, saves it back through the order interactor, and hands the
 * save stream, wrapped by getSubscription, to the next flatMap step.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class LoadMoreSaveCartMapper(private val action: LoadMoreSearchResultsAction, private val view: SearchProductView) :
        Function<CartResponse, Single<CartResponse>?> {

    override fun apply(cart: CartResponse): Single<CartResponse>? {
        val saveCartStream =
                action.presenter.orderInteractor?.saveCartToDb(cart, view.appDatabase)
        return saveCartStream.getSubscription()
    }
}
