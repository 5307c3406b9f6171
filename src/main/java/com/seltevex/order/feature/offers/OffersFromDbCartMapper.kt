/*
 * Step in the database offers chain: it stores the cart read from the database in the shared Ref,
 * then switches to reading the stored offers.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class OffersFromDbCartMapper(
        private val action: OffersFromDbAction,
        private val cartResp: Ref.ObjectRef<CartResponse>,
        private val view: OffersView
) : Function<CartResponse, Single<OfferReArrangedDbModel>?> {
    override fun apply(cart: CartResponse): Single<OfferReArrangedDbModel>? {
        cartResp.element = cart
        // Returns null when offersInteractor is null, as the nullable return type allows.
        return action.presenter.offersInteractor?.getOffersFromDb(view.appDatabase)
    }
}
