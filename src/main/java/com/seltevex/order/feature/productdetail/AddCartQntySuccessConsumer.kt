/*
 * Success path of the quantity reload. It hides the loader and saves the cart's product count to
 * preferences. It then has the presenter add the quantity field to the cart and shows the product,
 * the adjusted cart and the config stored earlier by the mapper.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class AddCartQntySuccessConsumer(private val parent: AddCartQntyAction,
                                          private val productView: ProductDetailView,
                                          private val configResponse: Ref.ObjectRef<ConfigResponse>
) : Consumer<CartResponse> {
    override fun accept(cartResponse: CartResponse) {
        productView.hideSkeletonLoading()
        // A null product list counts as zero.
        val prodCount = cartResponse.cartProducts?.size ?: 0
        PreferenceUtils.saveCartCount(prodCount, parent.presenter.context)

        val cartResp = parent.presenter.addQntyFieldInSelectedUnit(cartResponse)

        productView.showProductDetailsInView(parent.productDetail, cartResp, configResponse.element)
    }
}
