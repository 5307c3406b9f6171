/*
 * Stores the product returned by the add-to-cart call on the shared AddToCartAction so later steps
 * can read it. It then switches the chain to loading the cart from the local database, or yields
 * null once the presenter's orderInteractor has been cleared.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single

internal class AddToCartResponseMapper(private val action: AddToCartAction,
                                       private val view: SubCategoryView)
    : io.reactivex.functions.Function<CartProduct, Single<CartResponse>?> {
    override fun apply(addToCartResp: CartProduct): Single<CartResponse>? {
        action.addToCartResp = addToCartResp
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
