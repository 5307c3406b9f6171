/*
 * Finishes a successful cart-product delete once the cart has been refetched and saved. It
 * re-enables the delete button, stores the new product count, switches the row back to its add
 * view and shows a confirmation.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class DeleteCartProductSuccessConsumer(val outer: DeleteCartProductViewAction, val view: FavouriteView) :
    Consumer<CartResponse> {

    override fun accept(it: CartResponse) {
        view.enableDeleteBtn(outer.position)
        // A null product list is stored as a count of 0.
        PreferenceUtils.saveCartCount(
            it.cartProducts?.size ?: 0,
            outer.presenter.context
        )
        view.run {
            hideLoading()
            hideUpdateViewAndShowAddView(it, outer.position)
        }
        outer.presenter.showMessagePop("Cart product deleted successfully.")
    }
}
