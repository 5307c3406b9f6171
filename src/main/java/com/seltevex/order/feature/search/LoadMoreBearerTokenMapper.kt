/*
 * Stores the Authorization value in a shared reference for the later search request, then switches
 * the load-more stream to reading the cached cart from the database.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class LoadMoreBearerTokenMapper(private val action: LoadMoreSearchResultsAction,
                                private val accToken: Ref.ObjectRef<String>,
                                private val view: SearchProductView) :
        Function<String, Single<CartResponse>?> {

    override fun apply(token: String): Single<CartResponse>? {
        // A token "abc" becomes "Bearer abc", while an empty token stays empty rather than
        // becoming "Bearer ".
        accToken.element = if (token != "") "Bearer $token" else token
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
