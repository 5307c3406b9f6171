/*
 * Completes a successful delete by re-enabling the row's button and storing the new cart size. It
 * then swaps the row from its update controls back to the add view and shows a confirmation.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

internal class DeleteCartSuccessConsumer(private val action: DeleteCartViewAction, private val view: SeeAllView)
    : Consumer<CartResponse> {
    override fun accept(response: CartResponse) {
        view.enableDeleteBtn(action.position)
        // A null product list is stored as a count of 0.
        val cartCount = response.cartProducts?.size ?: 0
        PreferenceUtils.saveCartCount(cartCount, action.presenter.context)
        view.hideLoading()
        view.hideUpdateViewAndShowAddView(response, action.position)
        action.presenter.showMessagePop("Cart product deleted successfully.")
    }
}
