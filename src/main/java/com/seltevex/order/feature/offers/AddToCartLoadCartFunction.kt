/*
 * This is the second add-to-cart step. It keeps the product returned by the add call in the
 * action's shared holder for the later steps, then reads the stored cart from the database.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AddToCartLoadCartFunction(private val action: AddToCartViewAction, private val view: OffersView) :
        Function<CartProduct, Single<CartResponse>> {

    override fun apply(addToCartResponse: CartProduct): Single<CartResponse>? {
        action.addToCartResp.element = addToCartResponse
        return action.presenter.orderInteractor?.getCartFromDb(view.getAppDatabase())
    }
}
