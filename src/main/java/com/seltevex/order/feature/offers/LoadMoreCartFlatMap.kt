/*
 * Second load-more stage: keeps the database cart in the shared ref for LoadMoreSuccess, logs an
 * Offer screen event, then requests one page of offer products.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class LoadMoreCartFlatMap(private val action: LoadMoreOfferProductsAction,
                                   private val cartResp: ObjectRef<CartResponse?>) :
        Function<CartResponse, Single<ProductResponse>> {
    override fun apply(cartRespponse: CartResponse): Single<ProductResponse>? {
        cartResp.element = cartRespponse
        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity), "Offer", action.activity,
                action.txvView, "Offer")
        // Paging uses the action's perPage and currentPage; a null interactor returns null, which
        // flatMap reports as an error.
        return action.presenter.offersInteractor?.getOfferProductsFromApi(
                action.accessToken,
                action.warehouseId,
                action.perPage,
                action.currentPage
        )
    }
}
