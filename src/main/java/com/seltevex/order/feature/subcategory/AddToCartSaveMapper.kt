/*
 * Appends the product stored on AddToCartAction to the cart read from the database and saves the
 * combined cart back to it.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Single
import java.util.ArrayList

internal class AddToCartSaveMapper(private val action: AddToCartAction,
                                   private val view: SubCategoryView)
    : io.reactivex.functions.Function<CartResponse, Single<CartResponse>?> {
    override fun apply(cartItemList: CartResponse): Single<CartResponse>? {
        // When the cart has no product list yet, the new list holds only the added product.
        val list: MutableList<CartProduct> = ArrayList()
        if (cartItemList.cartProducts != null)
            list.addAll(cartItemList.cartProducts!!)
        // addToCartResp must already be set by AddToCartResponseMapper, since the !! throws when
        // it is still null.
        list.add(action.addToCartResp!!)
        cartItemList.cartProducts = list
        return action.presenter.orderInteractor?.saveCartToDb(cartItemList, view.appDatabase)
            .subscription
    }
}
