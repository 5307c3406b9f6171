/*
 * Publishes the stored cart's product count to preferences and to the view.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class CartFromDbSuccessConsumer(private val action: CartFromDbAction, private val view: SubCategoryView) : Consumer<CartResponse> {
    override fun accept(cartResponse: CartResponse) {
        // A missing product list is saved as 0, while the view gets the raw nullable size.
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size ?: 0, action.presenter.context)
        view.showCartItemCount(cartResponse.cartProducts?.size)
    }

}
