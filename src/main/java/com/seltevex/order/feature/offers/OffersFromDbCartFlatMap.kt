/*
 * Stores the incoming cart in the shared ref for later stages, then returns a new database read of
 * the cart as the next Single; a null interactor returns null.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class OffersFromDbCartFlatMap(private val action: OffersFromDbAction,
                                       private val cartResp: ObjectRef<CartResponse?>,
                                       private val view: OffersView) :
        Function<CartResponse, Single<CartResponse>> {
    override fun apply(cartRespponse: CartResponse): Single<CartResponse>? {
        cartResp.element = cartRespponse
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
