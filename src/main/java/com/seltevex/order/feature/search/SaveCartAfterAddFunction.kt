/*
 * Appends the product held in the shared reference to the locally stored cart and writes the cart
 * back. It relies on AddToCartResponseFunction having filled that reference first; otherwise the
 * appended entry is whatever placeholder the reference held.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class SaveCartAfterAddFunction (

        private val presenter: SearchPresenter,
        private val addToCartResp: Ref.ObjectRef<CartProduct>,
        private val view : SearchProductView

        ) : Function<CartResponse, Single<CartResponse>> {


    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
            // A cart with no product list counts as empty. A stored cart of two products is saved
            // with three, and nothing checks for an existing entry of the same product.
            val cartProducts = cartFromDb.cartProducts ?: emptyList()
            val list: MutableList<CartProduct> = mutableListOf()
            list.addAll(cartProducts)
            list.add(addToCartResp.element)
            cartFromDb.cartProducts = list
            return presenter.orderInteractor?.saveCartToDb(cartFromDb, view.appDatabase).getSubscription()
    }
}
