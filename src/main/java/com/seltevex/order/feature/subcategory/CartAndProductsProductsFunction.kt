/*
 * Chain step that takes the locally stored cart, saves its line count, keeps the cart in a shared
 * reference and copies its lines into the caller's list. It then logs a screen event and requests
 * one page of products for the action's category and warehouse, using the action's page number.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class CartAndProductsProductsFunction(val outer: CartAndProductsAction,
                                                  val cartResp: Ref.ObjectRef<Any>,
                                                  val cartProduct: MutableList<CartProduct>?) : Function<CartResponse, Single<BaseArrayResponse<Products>>> {

    override fun apply(cartResponse: CartResponse): Single<BaseArrayResponse<Products>>? {
        // The count is lines, not units: two lines of quantity 5 save 2, and a cart with no
        // product list saves 0.
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size ?: 0,outer.presenter.context)
        cartResp.element = cartResponse
        cartResponse.cartProducts?.let {
            // Lines are appended to whatever the list already holds; nothing is cleared first.
            cartProduct?.addAll(it)!!
        }
        outer.eventLogs.screenEvent(outer.eventLogs.getCreateEvent(outer.activity),"Sub Category",outer.activity,outer.txvView,"Products By Category")

        // Uses the action's own accessToken rather than the bearer value built by
        // CartAndProductsCartFunction.
        return outer.presenter.productsInteractor?.getProductsByCategory(outer.accessToken,outer.warehouseId,outer.categoryId,outer.page)
    }
}
