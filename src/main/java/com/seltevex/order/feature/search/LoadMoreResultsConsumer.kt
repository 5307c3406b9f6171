/*
 * Final success handler for the load-more chain: it stops both loading indicators and appends the
 * new page of products to the view. It also passes along the cart and config that earlier steps
 * captured in shared references.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class LoadMoreResultsConsumer(private val action: LoadMoreSearchResultsAction,
                              private val view: SearchProductView,
                              private val cartProduct: MutableList<CartProduct>,
                              private val cartResp: Ref.ObjectRef<CartResponse>,
                              private val configResponse: Ref.ObjectRef<ConfigResponse>) : Consumer<BaseArrayResponse<Products>> {
    override fun accept(response: BaseArrayResponse<Products>) {
        view.hideSwipeRefresh()
        view.hideLinearProgressLoading()
        // When data is null the let is skipped and null goes to the view. Otherwise the cart
        // quantities in cartProduct, which LoadMoreSearchProductsMapper filled, are merged into
        // the results.
        val searchProducts =
                response.data?.let { action.presenter.addCartQntyToSearchIfPresentInCart(cartProduct, it) }
        // The page count and page size are null when meta or pagination is missing.
        view.populateMoreSearchProductsInView(searchProducts, cartResp.element, configResponse.element,
                response.meta?.pagination?.totalPages, response.meta?.pagination?.perPage)
    }

}
