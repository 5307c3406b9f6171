/*
 * One step of the product-detail load chain. It saves the product count of the cart read from
 * storage and keeps that cart in a shared ref. It then logs a view event and returns the request
 * for the product itself.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class CartAndDetailCartMapper(private val parent: CartAndProductDetailAction,
                              private val cartResp: Ref.ObjectRef<Any>
):Function<CartResponse, Single<ProductResponseObj>> {

    override fun apply(t: CartResponse): Single<ProductResponseObj>? {

        // A null product list is saved as a count of 0.
        PreferenceUtils.saveCartCount(t.cartProducts?.size ?: 0, parent.presenter.context)
        // Keeps the cart reachable once this step's output switches to the product response.
        cartResp.element = t
        parent.presenter.postEventEkLogs(parent.eventLogs, parent.activity, parent.txvView, "Product Detail", "Product Detail")
        // Returns null when the presenter has no products interactor.
        return  parent.presenter.productsInteractor?.getProductById(parent.accessToken, parent.warehouseId,parent.productId)


    }
}
