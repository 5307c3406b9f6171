/*
 * Stores the emitted CartProduct in the parent action's shared holder, where the cart mapper and
 * success consumer later read it, then continues with the cart loaded from the database.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

internal class AddToCartProductMapper(private val parent: AddToCartAction,
                                      private val productView: ProductDetailView
) : Function<Any, Single<CartResponse>>{

    override fun apply(o: Any): Single<CartResponse>? {
        parent.addToCartResp.element = o as CartProduct
        return parent.presenter.orderInteractor?.getCartFromDb(productView.appDatabase)
    }
}
