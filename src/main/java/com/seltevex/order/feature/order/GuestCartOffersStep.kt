/*
 * Keeps the fetched cart in the shared holder for GuestCartSuccessConsumer, logs an offer event,
 * and requests offer products from the API. The success consumer then merges the returned
 * ProductResponse with that cart.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class GuestCartOffersStep(
    private val action: GuestCartAction,
    private val cartResponse: Ref.ObjectRef<CartResponse>
) : Function<CartResponse, Single<ProductResponse>> {

    override fun apply(cartResp: CartResponse): Single<ProductResponse>? {
        cartResponse.element = cartResp
        action.presenter.postEventEkLogs(
            action.eventLogs,
            action.orderActivity,
            action.btnLogin,
            "Cart",
            "Offer"
        )
        // Here the warehouse id comes from preferences, not from the action's warehouseId that the
        // cart request uses.
        return action.presenter.offerInteractor?.getOfferProductsFromApi(
            "", PreferenceUtils.getWarehouseIdFromPref(action.presenter.context),
            20, 1
        )
    }
}
