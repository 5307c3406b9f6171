/*
 * Finishes a successful delete: it re-enables the delete button, stores the refreshed cart's size
 * as the cart count, switches the item back to its add view and confirms with a popup.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class DeleteCartProductSuccessConsumer(val outer: SubCategoryPresenterDeleteCartProduct,
                                                 val view: SubCategoryView) : Consumer<CartResponse> {

    override fun accept(resp: CartResponse) {
        view.enableDeleteBtn(outer.position)
        // A null product list is saved as a count of 0.
        PreferenceUtils.saveCartCount(resp.cartProducts?.size ?: 0,outer.presenter.context)
        view.hideLoading()
        view.hideUpdateViewAndShowAddView(resp,outer.position)
        outer.presenter.showMessagePop("Cart product deleted successfully.")
    }
}
