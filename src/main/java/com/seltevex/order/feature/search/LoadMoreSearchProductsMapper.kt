/*
 * Records the saved cart in shared state for the final consumer, stores its item count in
 * preferences, and logs a search event. It then starts the product search request for the
 * requested page.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class LoadMoreSearchProductsMapper(private val action: LoadMoreSearchResultsAction,
                                   private val cartResp: Ref.ObjectRef<CartResponse>,
                                   private val cartProduct: MutableList<CartProduct>,
                                   private val accToken: Ref.ObjectRef<String>) :
        Function<CartResponse, Single<BaseArrayResponse<Products>>?> {

    override fun apply(cartResponse: CartResponse): Single<BaseArrayResponse<Products>>? {
        // Kept for LoadMoreResultsConsumer, which passes it to the view; a null cartProducts list
        // saves a cart count of 0.
        cartResp.element = cartResponse
        (cartResponse.cartProducts?.size ?: 0).let { cartLength ->
            PreferenceUtils.saveCartCount(cartLength,action.presenter.context)
        }
        cartResp.element = cartResponse

        // Fills the list shared with LoadMoreResultsConsumer, which merges these quantities into
        // the search results.
        cartResponse.cartProducts?.let { cartProduct.addAll(it) }
        action.presenter.postEventEkLogs(action.eventLog, action.activity, action.txvView, "Search", "Search")
        // Reads the Authorization value that LoadMoreBearerTokenMapper set earlier; the call
        // yields null if searchInteractor is null.
        return action.presenter.searchInteractor?.getSearchProducts(accToken.element, action.warehouseId, action.query, action.page, action.perPage)
    }

}
