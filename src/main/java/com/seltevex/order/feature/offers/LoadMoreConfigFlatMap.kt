/*
 * First load-more stage: keeps the database config in the shared ref so LoadMoreSuccess can pass
 * it to the view, then switches the chain to reading the cart from the database.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class LoadMoreConfigFlatMap(
    private val action: LoadMoreOfferProductsAction,
    private val configResp: ObjectRef<ConfigResponse?>,
    private val view: OffersView
) :
    Function<ConfigResponse, Single<CartResponse>> {
    override fun apply(config: ConfigResponse): Single<CartResponse>? {
        configResp.element = config
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
