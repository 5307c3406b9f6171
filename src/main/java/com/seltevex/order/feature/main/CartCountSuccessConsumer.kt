/*
 * Handles a cart loaded from the database: it counts the cart's products, saves that count in
 * preferences, and then updates the view's badge with the caller tag from the action.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

/**
 * get cart count from db.
 */
internal class CartCountSuccessConsumer(private val action: CartFromDbAction,
                                        private val view:MainView) : Consumer<CartResponse> {
    override fun accept(orderApiResp: CartResponse) {
        // A null product list counts as 0, so the badge is still updated.
        val cartCount = orderApiResp.cartProducts?.size ?: 0
        PreferenceUtils.saveCartCount(cartCount, action.presenter.context)
        view.updateCartCountBadge(cartCount,action.calledFrom)
    }
}
