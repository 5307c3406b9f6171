package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

/**
 * Second flatMap of the db cart chain; it stores the cart it receives so the success consumer can
 * read it after this stage emits offers instead.
 */
class CartFromDbOffersStep(
    private val action: CartFromDbAction,
    private val cartResponse: Ref.ObjectRef<CartResponse>,
    private val view: OrderView
) : Function<CartResponse, Single<OfferReArrangedDbModel>> {

    override fun apply(it: CartResponse): Single<OfferReArrangedDbModel>? {
        // Must run before offers load, because the success consumer only receives offers and reads
        // the cart back from this shared holder.
        cartResponse.element = it
        // The offers are cached only once the offers tab has loaded; without them the cart is still
        // shown, with no offer row.
        return action.presenter.offerInteractor?.getOffersFromDb(view.appDatabase)
            ?.onErrorReturnItem(OfferReArrangedDbModel())
    }
}
