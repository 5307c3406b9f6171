/*
 * This is the last add-to-cart step. It re-enables the add button at the row's position and shows
 * the update buttons for the product kept by AddToCartLoadCartFunction.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

internal class AddToCartSuccess(private val action: AddToCartViewAction, private val view: OffersView) :
        Consumer<CartResponse> {

    override fun accept(cartResponse: CartResponse) {
        view.enableAddBtn(action.position)
        // The count is the saved cart's product count, or 0 when it has none.
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size ?: 0, action.presenter.context)
        view.showUpdateBtns(action.addToCartResp.element, action.productId, action.position, cartResponse)
        view.showToast("Added to cart successfully.")
    }
}
