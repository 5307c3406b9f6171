/*
 * Appends the added product to the cart read from the database and saves that cart back.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AddToCartSaveCartFunction(private val action: AddToCartViewAction, private val view: OffersView) :
        Function<CartResponse, Single<CartResponse>> {

    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
        val cartProducts = mutableListOf<CartProduct>()
        // A cart with no product list starts empty. A product already in the cart is appended
        // again, so a cart of two products becomes three.
        cartFromDb.cartProducts?.let { cartProducts.addAll(it) }
        cartProducts.add(action.addToCartResp.element)
        cartFromDb.cartProducts = cartProducts
        return action.presenter.orderInteractor?.saveCartToDb(cartFromDb, view.getAppDatabase())?.getSubscription()
    }
}
