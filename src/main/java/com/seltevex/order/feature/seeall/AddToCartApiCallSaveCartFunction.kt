/*
 * Merges the product just added into the cart read from the database and writes the merged cart
 * back. It reads that product from action.addToCartResp, so the save-response step must already
 * have stored it there.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.ArrayList

internal class AddToCartApiCallSaveCartFunction(private val action : AddToCartApiCallAction,
                                                private val view : SeeAllView) : Function<CartResponse, Single<CartResponse>?>{

    override fun apply(cartResp: CartResponse): Single<CartResponse>? {

        val cartProd = cartResp.cartProducts
        val cartProduct :MutableList<CartProduct> = ArrayList()

        // A null product list counts as empty; with 2 stored products, the saved cart holds 3.
        cartProd?.let {
            cartProduct.addAll(it)
        }

        cartProduct.add(action.addToCartResp)

        cartResp.cartProducts = cartProduct

        return getSubscription(
            action.presenter.orderInteractor?.saveCartToDb(
                cartResp,
                view.appDatabase
            )
        )

    }
}
