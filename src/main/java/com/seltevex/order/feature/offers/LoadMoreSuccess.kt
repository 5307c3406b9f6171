/*
 * Final load-more step: marks offer products that are already in the cart with their cart
 * quantities, reorders the list, and hands it to the view with paging data and the config and cart
 * kept by earlier stages.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref.ObjectRef

internal class LoadMoreSuccess(private val action: LoadMoreOfferProductsAction,
                               private val cartResp: ObjectRef<CartResponse?>,
                               private val view: OffersView,
                               private val configResp: ObjectRef<ConfigResponse?>) :
        Consumer<ProductResponse> {
    override fun accept(response: ProductResponse) {
        action.presenter.addCartQntyToOfferIfPresentInCart(cartResp.element?.cartProducts,
                response.data)
        val list = action.presenter.reArrangeOfferList(response.data, null, false)
        // Paging values are null when the response has no meta or pagination block, and the view
        // receives them as they are.
        val totalPage = response.meta?.pagination?.totalPages
        val per_page = response.meta?.pagination?.perPage
        view.showOfferProductsInView(list, action.currentPage, totalPage,
                per_page, configResp.element ?: ConfigResponse(), cartResp.element ?: CartResponse())
    }


}
