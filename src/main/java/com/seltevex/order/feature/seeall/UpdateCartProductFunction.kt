/*
 * After the server updates a cart product, keeps that product for later steps and then reads the
 * stored cart from the database.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class UpdateCartProductFunction(val action: UpdateCartAction, val updateCartResp: ObjectRef<CartProduct>, val view: SeeAllView) : Function<CartProduct, Single<CartResponse>> {

    override fun apply(resp: CartProduct): Single<CartResponse>? {
        // Later steps read this holder to put the product into the saved cart and to refresh the
        // view.
        updateCartResp.element = resp
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
