/*
 * Keeps the server's updated cart product in the shared ref, which UpdateCartResponseFlatMap and
 * UpdateCartSuccess read later, then switches the chain to loading the cart from the database.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class UpdateCartProductFlatMap(private val action: UpdateCartFromSearchAction,
                                        private val updateCartResp: ObjectRef<CartProduct?>,
                                        private val view: OffersView) :
        Function<CartProduct, Single<CartResponse>> {
    override fun apply(resp: CartProduct): Single<CartResponse>? {
        updateCartResp.element = resp
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
