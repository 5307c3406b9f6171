/*
 * Final step of add-to-cart. It re-enables the add button and saves the cart's product count,
 * which is zero when the response or its list is null. It then switches the view to update buttons
 * for the added product at its position, confirms with a toast and collapses the detail.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

internal class AddToCartSuccessConsumer(private val parent: AddToCartAction,
                                        private val productView: ProductDetailView
) : Consumer<CartResponse> {

    override fun accept(cartResponse: CartResponse?) {
        productView.enableAddBtn()
        val prodCount = cartResponse?.cartProducts?.size ?: 0
        PreferenceUtils.saveCartCount(prodCount, parent.presenter.context)

        productView.showUpdateBtns(parent.addToCartResp.element as CartProduct, parent.productId,
                parent.position, cartResponse)
        productView.showToast("Added to cart successfully.")
        productView.collapseProductDetail()
    }
}
