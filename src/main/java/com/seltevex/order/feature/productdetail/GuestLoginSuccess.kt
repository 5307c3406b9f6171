/*
 * Shows the guest product detail once the product request succeeds. It combines the product with
 * the cart stored by GuestLoginProductMapper (after the presenter adds quantity data) and the
 * config stored by GuestLoginConfigMapper. Unlike the cart-and-detail success path, the favourite
 * flag is not merged into the product.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

@Suppress("NAME_SHADOWING")
internal class GuestLoginSuccess(private val action: GuestLoginDetailAction,
                                 private val view: ProductDetailView,
                                 private val cartResp: Ref.ObjectRef<Any>) : Consumer<ProductResponseObj> {
    override fun accept(productResponse: ProductResponseObj?) {
        view.hideSkeletonLoading()
        val cartResponse: CartResponse = cartResp.element as CartResponse
        val cartResponseWithQnty = action.presenter.addQntyFieldInSelectedUnit(cartResponse)

        // A null response or null data falls back to an empty Products, so the view is still
        // filled.
        val products: Products = productResponse?.data ?: Products()

        view.showProductDetailsInView(products, cartResponseWithQnty, action.configResponse.element as ConfigResponse)
    }
}
