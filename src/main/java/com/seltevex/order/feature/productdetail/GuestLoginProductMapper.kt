/*
 * Fourth step of the guest chain. It records the cart size in preferences, keeps the cart for
 * GuestLoginSuccess and posts a "Product Detail" event log. It then requests the product by id
 * with the action's accessToken, warehouseId and productId.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

@Suppress("NAME_SHADOWING")
internal class GuestLoginProductMapper(private val action: GuestLoginDetailAction,
                                       private val cartResp: Ref.ObjectRef<Any>) : Function<CartResponse, Single<ProductResponseObj>> {
    override fun apply(cartResponse: CartResponse): Single<ProductResponseObj>? {
        /*saving latest cart size into shared preference*/
        val productSize = if (cartResponse.cartProducts != null) cartResponse.cartProducts!!.size else 0
        PreferenceUtils.saveCartCount(productSize, action.presenter.context)

        // GuestLoginSuccess receives only the product, so the cart must be stored here for it to
        // be shown.
        cartResp.element = cartResponse
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.txvView,
                "Product Detail", "Product Detail")
        // Returns null when productsInteractor is null. RxJava's flatMap turns that null into an
        // error that reaches GuestLoginError.
        return action.presenter.productsInteractor?.getProductById(action.accessToken,
                action.warehouseId, action.productId)
    }

}
