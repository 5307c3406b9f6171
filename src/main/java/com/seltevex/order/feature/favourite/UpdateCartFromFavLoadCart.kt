/*
 * Stores the updated cart product in the shared Ref, then loads the cached cart so the next step
 * can merge the product into it.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class UpdateCartFromFavLoadCart(private val action: UpdateCartFromFavAction,
    private var updateCartResp: Ref.ObjectRef<CartProduct>,
    private val view: FavouriteView): Function<CartProduct, Single<CartResponse>>
{
    override fun apply(resp: CartProduct): Single<CartResponse>?
    {
        // Merge and Refresh later read this same Ref element.
        updateCartResp.element = resp
        return action.presenter.orderInteractor?.getCartFromDb(view.getAppDatabase())
    }
}
