/*
 * Ends the database cart chain: the cached offers are wrapped in a ProductResponse, merged with
 * the cart in the shared holder, counted, and shown with the held config.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class CartFromDbSuccessConsumer(
    private val action: CartFromDbAction,
    private val cartResponse: Ref.ObjectRef<CartResponse>,
    private val view: OrderView,
    private val configResponse: Ref.ObjectRef<ConfigResponse>
) : Consumer<OfferReArrangedDbModel> {

    override fun accept(response: OfferReArrangedDbModel?) {
        val productResponse = ProductResponse()
        // A null response or a null offer list leaves data null.
        productResponse.data = response?.offerList
        val csList = action.presenter.reArrangeCartOfferList(cartResponse.element, productResponse)
        // The number of cart products is saved to preferences; for example, three products save 3,
        // and a null list saves 0.
        val count = cartResponse.element.cartProducts?.count() ?: 0
        PreferenceUtils.saveCartCount(count, action.appContext)
        view.showCartResponseInView(csList, configResponse.element, false, cartResponse.element)
        view.hideSkeletonLoading()
    }
}
