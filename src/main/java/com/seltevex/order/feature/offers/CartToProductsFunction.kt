/*
 * Serves as the cart-to-products step of the offer-products chain. It stores the cart response in
 * a shared holder, saves the cart size as the cart count, and copies the cart lines into a shared
 * list. It then logs the screen event and requests one page of offer products with the bearer
 * token stored by TokenToCartFunction.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class CartToProductsFunction(private val action: GetAllOfferProductsAction,
                                      private val cartResp: Ref.ObjectRef<CartResponse>,
                                      private val cartProduct: MutableList<CartProduct>,
                                      private val accToken: Ref.ObjectRef<String>) : Function<CartResponse, Single<ProductResponse>> {

    override fun apply(cartResponse: CartResponse): Single<ProductResponse>? {
        // Stored so that later consumers of the chain can read the whole cart after this step
        // returns.
        cartResp.element = cartResponse
        // A cart with null products counts as 0, so the saved count is reset rather than left
        // stale.
        val count: Int = (cartResponse.cartProducts?.size ?: 0)
        PreferenceUtils.saveCartCount(count, action.presenter.context)
        cartResponse.cartProducts?.let { cartProduct.addAll(it) }
        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity),
                "Offer", action.activity, action.txvView, "Offer")
        // Uses accToken.element, so TokenToCartFunction must already have run for the token to be
        // set.
        return action.presenter.offersInteractor?.getOfferProductsFromApi(accToken.element, action.warehouseId,
                action.perPage, action.page)
    }

}
