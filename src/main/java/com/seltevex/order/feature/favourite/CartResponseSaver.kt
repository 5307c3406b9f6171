/*
 * Appends the newly added product to the cart read from the local database and saves the updated
 * cart back, returning the save result for the next step of the chain.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

internal class CartResponseSaver(private val action: AddToCartApiCallAction, private val view: FavouriteView) : Function<CartResponse, Single<CartResponse>?> {
    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
        val cartProdList = cartFromDb.cartProducts
        // Copying into a new list means a cart with a null product list ends up holding only the
        // new product.
        val cartProducts = arrayListOf<CartProduct>()
        cartProdList?.let {
            cartProducts.addAll(it)
        }
        cartProducts.add(action.addToCartResp.element)
        // The cart object read from the database is changed in place before it is saved.
        cartFromDb.cartProducts = cartProducts

        // Null when orderInteractor is null. The save result goes through getSubscription before
        // it is returned.
        return (action.presenter.orderInteractor?.saveCartToDb(cartFromDb, view.appDatabase))
                .getSubscription()
    }
}
