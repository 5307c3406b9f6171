/*
 * Finishes an add-to-cart chain. It re-enables the row's add button, stores the cart size in
 * preferences, switches the row to update controls for the added product and shows a success
 * toast.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

internal class AddToCartResponseConsumer(private val action: AddToCartApiCallAction, private val view: FavouriteView) : Consumer<CartResponse> {
    override fun accept(response: CartResponse) {
        view.enableAddBtn(action.position)
        // A cart with no product list counts as empty, so 0 is saved as the cart count.
        val cartProductsize = response.cartProducts?.size ?: 0
        PreferenceUtils.saveCartCount(cartProductsize, action.presenter.context)
        // addToCartResp.element holds the product that CartProductToCartLoader stored earlier in
        // the same chain.
        view.showUpdateBtns(action.addToCartResp.element, action.productId, action.position, response)
        view.showToast("Added to cart successfully.")
    }
}
