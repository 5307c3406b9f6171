/*
 * Finishes a successful add: it re-enables the product's button and stores the cart count as the
 * size of the saved cart's product list (0 if null, so 3 products give 3). It then refreshes that
 * row's quantity controls and shows a toast.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

internal class AddToCartApiCallSuccessConsumer(private val action : AddToCartApiCallAction,
                                               private val view : SeeAllView) : Consumer<CartResponse>{

    override fun accept(addToCartApiResponse: CartResponse) {

        view.enableBtn( action.position)

        PreferenceUtils.saveCartCount(
            addToCartApiResponse.cartProducts?.size ?: 0, action.presenter.context
        )
        view.showUpdateBtns(action.addToCartResp,
            action.productId, action.position, addToCartApiResponse)
        view.showToast("Added to cart successfully.")

    }
}
