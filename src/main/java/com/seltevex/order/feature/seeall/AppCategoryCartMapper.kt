/*
 * Handles the cart stage of an app-category load. It takes a CartResponse, saves its product
 * count, and shares the response and its products with later stages through a Ref holder and a
 * caller-supplied list. It then logs the event and returns the paginated app-category request.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class AppCategoryCartMapper(private val action: AppCategoryAction,
                                     private val cartResp: Ref.ObjectRef<CartResponse>,
                                     private val cartProduct: MutableList<CartProduct>?,
                                     private val warehouseId: Int)
    : Function<CartResponse, Single<AppCategoryResponse>?> {
    override fun apply(cartResponse: CartResponse): Single<AppCategoryResponse>? {
        // A null product list counts as an empty cart, so the stored count becomes 0.
        val cartCount = cartResponse.cartProducts?.size ?: 0
        PreferenceUtils.saveCartCount(cartCount, action.presenter.context)
        cartResp.element = cartResponse
        // This appends rather than replaces, so the caller's list should start empty. Nothing is
        // added when either list is null.
        cartResponse.cartProducts?.let { cartProduct?.addAll(it) }
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.txvView, "App Category", "App Category")
        // This yields null when homeInteractor is unset; otherwise the page and category id come
        // from the action.
        return action.presenter.homeInteractor?.getAppCategory(warehouseId, action.page, action.appCatId)
    }
}
