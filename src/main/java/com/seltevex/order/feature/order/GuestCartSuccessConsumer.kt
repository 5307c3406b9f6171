/*
 * Ends the guest cart chain: the API offers are merged with the cart in the shared holder, the
 * product count is saved, and both are shown with the held config.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class GuestCartSuccessConsumer(
    private val action: GuestCartAction,
    private val cartResponse: Ref.ObjectRef<CartResponse>,
    private val view: OrderView,
    private val configResponse: Ref.ObjectRef<ConfigResponse>
) : Consumer<ProductResponse> {

    override fun accept(response: ProductResponse) {
        val csList = action.presenter.reArrangeCartOfferList(
            cartResponse.element,
            response
        )
        // The count is 0 when the product list is null; unlike the database path, it is saved with
        // presenter.context.
        val count = cartResponse.element.cartProducts?.count() ?: 0
        PreferenceUtils.saveCartCount(count, action.presenter.context)
        view.showCartResponseInView(csList, configResponse.element, false, cartResponse.element)
        view.hideSkeletonLoading()
    }
}
