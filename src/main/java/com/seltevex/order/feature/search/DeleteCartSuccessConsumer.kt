/*
 * Completes a delete in four steps. It re-enables the row's button and stores the new cart size as
 * the cart count (zero if the product list is null). It then hides the progress bar and swaps the
 * row back to its add control.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class DeleteCartSuccessConsumer(private val action: DeleteCartViewAction, private val view: SearchProductView) : Consumer<CartResponse>{
    override fun accept(cartResp: CartResponse) {
        view.enableDeleteBtn(action.position)
        PreferenceUtils.saveCartCount(cartResp.cartProducts?.size?:0, action.presenter.context)
        view.hideLinearProgressLoading()
        view.hideUpdateViewAndShowAddView(cartResp,action.position)
        action.presenter.showMessagePop("Cart product deleted successfully.")
    }
}
