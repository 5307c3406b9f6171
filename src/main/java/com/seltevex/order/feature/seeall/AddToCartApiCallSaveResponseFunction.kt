/*
 * Keeps the server's newly added cart product on the shared action for the later save step, then
 * passes on the cart currently stored in the database. It returns null when detach has cleared the
 * presenter's order interactor.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

internal  class AddToCartApiCallSaveResponseFunction(private val action : AddToCartApiCallAction,
                                                     private val view : SeeAllView) : Function<CartProduct, Single<CartResponse>?>{

    override fun apply(addToCartResponse: CartProduct): Single<CartResponse>? {

        action.addToCartResp = addToCartResponse

        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
