/*
 * Saves the product returned by the add-to-cart call in a shared reference, then switches to
 * reading the locally stored cart, which SaveCartAfterAddFunction later extends with that saved
 * product.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class AddToCartResponseFunction(

        private val presenter: SearchPresenter,
        private val addToCartResp: Ref.ObjectRef<CartProduct>,
        private val view: SearchProductView
        ) : Function<CartProduct, Single<CartResponse>> {


    override fun apply(addToCartResponse: CartProduct): Single<CartResponse>? {
        addToCartResp.element = addToCartResponse
        // Returns null when detachView has cleared orderInteractor.
        return presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }


}
