/*
 * Final success step of adding a product: it re-enables the item's button, stores the cart size as
 * the cart count in preferences, shows the quantity controls for the added product and confirms
 * with a toast.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

internal class AddToCartSuccessConsumer(private val action: AddToCartAction,
                                        private val view: SubCategoryView)
    : Consumer<CartResponse> {
    override fun accept(respData: CartResponse) {
        view.enableBtn(action.position)
        // Counts cart entries, not summed quantities, and uses 0 when the product list is null.
        val count = if (respData.cartProducts == null) 0 else respData.cartProducts!!.size
        PreferenceUtils.saveCartCount(count, action.presenter.context)

        // provide field to q qnty button
        view.showUpdateBtns(action.addToCartResp!!, action.productId, action.position, respData)
        view.showToast("Added to cart successfully.")
    }
}
