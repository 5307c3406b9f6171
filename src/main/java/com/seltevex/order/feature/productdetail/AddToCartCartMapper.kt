/*
 * Stage after the product is added: it appends the added product held by the parent action to the
 * stored cart and saves the cart back to the database.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

internal class AddToCartCartMapper(private val parent: AddToCartAction,
                                   private val productView: ProductDetailView
) : Function<Any, Single<CartResponse>?>{

    override fun apply(o: Any): Single<CartResponse>? {
        val cartFromDb = o as CartResponse
        val oldProdList = cartFromDb.cartProducts
        // Copies into a new list, so a null product list becomes a one-item list; for example, two
        // stored items plus the new one gives three.
        val updatedList = ArrayList<CartProduct>()
        if (oldProdList != null) {
            updatedList.addAll(oldProdList)
        }
        updatedList.add(parent.addToCartResp.element as CartProduct)
        cartFromDb.cartProducts = updatedList
        return parent.presenter.orderInteractor?.saveCartToDb(cartFromDb, productView.appDatabase)?.getSubscription()
    }
}
