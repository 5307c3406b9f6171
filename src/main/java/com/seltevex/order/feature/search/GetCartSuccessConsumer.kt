/*
 * Stores the cart size as the cart count and shows it on the view. A null product list saves zero
 * but passes null to showCartItemCount.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class GetCartSuccessConsumer(private val action: GetCartViewAction, private val view: SearchProductView) : Consumer<CartResponse>{
    override fun accept(cartResp: CartResponse) {
        PreferenceUtils.saveCartCount(cartResp.cartProducts?.size?:0, action.presenter.context)
        view.showCartItemCount(cartResp.cartProducts?.size)
    }

}
