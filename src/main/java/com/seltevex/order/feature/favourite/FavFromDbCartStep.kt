/*
 * Second step of the database chain: it records the cart, saves the cart count, and loads the
 * stored favourites.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class FavFromDbCartStep(private val action: FavFromDbAction,
                        private val cartResp: Ref.ObjectRef<CartResponse>,
                        private val cartProduct: MutableList<CartProduct>,
                        private val view: FavouriteView) : Function<CartResponse, Single<FavouriteResponse>?> {
    override fun apply(cartResponse: CartResponse): Single<FavouriteResponse>? {
        // The count is the size of cartProducts, or 0 when the list is null.
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size?:0, action.presenter.context)
        cartResp.element = cartResponse
        // Appends to the list shared with FavFromDbResultConsumer.
        cartResponse.cartProducts?.let { cartProduct.addAll(it) }
        return action.presenter.favInteractor?.getFavFromDb(view.getAppDatabase())
    }
}
