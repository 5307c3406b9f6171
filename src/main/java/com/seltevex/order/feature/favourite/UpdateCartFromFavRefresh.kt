/*
 * Last success step: it ignores the saved cart it receives and passes the product from the shared
 * Ref to the view.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class UpdateCartFromFavRefresh(private val view: FavouriteView,
    private var updateCartResp: Ref.ObjectRef<CartProduct>) : Consumer<CartResponse>
{
    override fun accept(response: CartResponse)
    {
        view.updateCartProductQuantityForMultiSku(updateCartResp.element)
    }
}
