/*
 * Keeps the server's updated cart item in the shared reference for the later save and success
 * steps, then continues by reading the cached cart from the database.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class UpdateCartResponseMapper(private val action: UpdateCartFromSearchAction, private val updateCartResp: Ref.ObjectRef<CartProduct>, private val view: SearchProductView) :
        Function<CartProduct, Single<CartResponse>?> {

    override fun apply(resp: CartProduct): Single<CartResponse>? {
        updateCartResp.element = resp
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
