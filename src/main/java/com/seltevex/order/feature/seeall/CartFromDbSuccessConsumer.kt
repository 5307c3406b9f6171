/*
 * Handles a cart loaded from the database by saving its product count in preferences and showing
 * that count on the see-all view.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

internal class CartFromDbSuccessConsumer(val action: GetCartFromDbAction, val view: SeeAllView): Consumer<CartResponse> {

    override fun accept(response: CartResponse?) {
        // A null response or product list is saved as zero, but the view receives the raw nullable
        // size.
        PreferenceUtils.saveCartCount(response?.cartProducts?.size ?: 0, action.presenter.context)
        view.showCartItemCount(response?.cartProducts?.size)
    }
}
