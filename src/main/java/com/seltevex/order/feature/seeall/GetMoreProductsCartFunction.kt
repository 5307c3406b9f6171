/*
 * This is the third step of the chain. It records the count and products of the cart read from the
 * database, logs an event, and then requests the category page.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class GetMoreProductsCartFunction(val action: GetMoreProductsAction, val cartResp: ObjectRef<CartResponse>, val cartProduct: MutableList<CartProduct>) : Function<CartResponse, Single<AppCategoryResponse>> {

    override fun apply(cartResponse: CartResponse): Single<AppCategoryResponse>? {
        // A missing product list is saved as a count of zero.
        PreferenceUtils.saveCartCount(cartResponse?.cartProducts?.size ?: 0, action.presenter.context)
        cartResp.element = cartResponse
        cartResponse?.cartProducts?.let {
            // Products are appended to the shared list that the success consumer later matches
            // against the category items.
            cartProduct.addAll(it)
        }
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.txvView, "App Category", "App Category")
        return action.presenter.homeInteractor?.getAppCategory(action.warehouseId, action.page, action.appCatId)
    }
}
