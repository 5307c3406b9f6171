/*
 * Completes a successful app-category load. It matches the fetched products against the cart
 * products collected earlier and passes the result, together with the stored cart and config, to
 * the view.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class AppCategorySuccessConsumer(private val action: AppCategoryAction,
                                          private val cartProduct: MutableList<CartProduct>?,
                                          private val view: SeeAllView,
                                          private val cartResp: Ref.ObjectRef<CartResponse>,
                                          private val configResponse: Ref.ObjectRef<ConfigResponse>)
    : Consumer<AppCategoryResponse> {
    override fun accept(response: AppCategoryResponse?) {
        // A null response, null data or null cart list each becomes an empty list, so
        // checkCartProductAndQuantity always receives two lists.
        val resp = action.presenter.checkCartProductAndQuantity(response?.data.orEmpty().toMutableList(), cartProduct ?: mutableListOf())
        view.hideSkeletonLoading()
        // The two holders carry whatever the earlier mapper stages stored in them.
        view.showAppCatProductsInView(response, resp, action.page, cartResp.element, configResponse.element)
    }
}
