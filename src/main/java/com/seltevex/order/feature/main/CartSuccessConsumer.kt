/*
 * Handles a successful cart refresh by storing the cart number and product count in preferences.
 * It restarts the app only when the refresh came from an app restart, then hides the retry view
 * and updates the badge.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class CartSuccessConsumer(private val action: CartViewAction, private val view: MainView) : Consumer<CartResponse> {

    override  fun accept(cartResp: CartResponse) {
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, cartResp.cartNumber ?: "")
        // A null product list counts as 0.
        val cartCount = cartResp.cartProducts?.size ?: 0
        PreferenceUtils.saveCartCount(cartCount, action.presenter.context)
        if (action.calledFrom == "mainActivityAppRestart") {
            view.restartApp(action.warehouseTitle ?: "")
        }
        view.hideRetryView()
        view.updateCartCountBadge(cartCount, action.calledFrom ?: "")
    }
}
