/*
 * Keeps the product returned by the add-to-cart call in the action's shared ref, then loads the
 * locally stored cart for the next step of the chain.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

internal class CartProductToCartLoader(private val action: AddToCartApiCallAction, private val view: FavouriteView) : Function<CartProduct, Single<CartResponse>?> {
    override fun apply(addToCartResponse: CartProduct): Single<CartResponse>? {
        action.addToCartResp.element = addToCartResponse
        // Returns null if orderInteractor has been cleared by detachView.
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
