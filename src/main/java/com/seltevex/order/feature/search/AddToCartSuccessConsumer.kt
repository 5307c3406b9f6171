/*
 * Finishes a successful add: re-enables the row's button, stores the cart size as the cart count
 * (zero for a null product list) and shows a toast.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class AddToCartSuccessConsumer(private val action: AddToCartViewAction, private val view: SearchProductView) : Consumer<CartResponse>{
    override fun accept(cartResp: CartResponse) {
        view.enableAddBtn(action.position)
        PreferenceUtils.saveCartCount(cartResp.cartProducts?.size?:0, action.presenter.context)
        // The product element comes from the addToCartResp holder that is shared with the earlier
        // chain steps, not from cartResp.
        view.showUpdateBtns(action.addToCartResp.element,action.productId,action.position,cartResp)
        view.showToast("Added to cart successfully.")
    }
}
