/*
 * Last step of the delete-cart chain: it records the saved cart in the shared holder, logs an
 * "Offer" event, and requests offer products for the stored warehouse with the arguments "", 20
 * and 1.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class OrderPresenterDeleteCartProductOfferFunction<T, R>(
        val action: OrderPresenterDeleteCartProductAction<*>,
        val cartResponse: Ref.ObjectRef<CartResponse>
) : Function<CartResponse, Single<ProductResponse>> {
    override fun apply(cartResp: CartResponse): Single<ProductResponse>? {
        // The stream carries offer products from here on, so the cart is kept in the holder for
        // the success consumer to merge with them.
        cartResponse.element = cartResp
        action.presenter.postEventEkLogs(
                action.eventLogs, action.orderActivity, action.btnLogin,
                "Offer", "Cart"
        )
        return action.presenter.offerInteractor?.getOfferProductsFromApi(
                "",
                PreferenceUtils.getWarehouseIdFromPref(action.context),
                20,
                1
        )
    }
}
