/*
 * Loads one more page of search results for a view. Config, token, cached cart and product search
 * follow one another as flatMap steps, each written as a separate class. Values found midway pass
 * between steps through Ref holders and a list that are created fresh on each run. The outcome
 * goes to either a success or an error consumer.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class LoadMoreSearchResultsAction(val presenter: SearchPresenter,
                                  val eventLog: EventLogs,
                                  val activity: Activity,
                                  val txvView: View,
                                  val warehouseId: Int,
                                  val query: String,
                                  val page: Int,
                                  val perPage: Int) : MvpBasePresenter.ViewAction<SearchProductView> {
    override fun run(view: SearchProductView) {

        // These holders let later steps and the consumers see values set by earlier steps, and
        // each starts with an empty default until a step fills it.
        val cartResp = Ref.ObjectRef<CartResponse>()
        cartResp.element = CartResponse()

        val accToken = Ref.ObjectRef<String>()
        accToken.element = ""

        var cartProduct = mutableListOf<CartProduct>()
        val configResponse = Ref.ObjectRef<ConfigResponse>()
        configResponse.element = ConfigResponse()

        // Order matters here: the token must be stored before the search step reads accToken. The
        // cart must also be read and saved before its products are collected.
        val loadMoreProductsStream =
                presenter.getConfigsFromDb(view.appDatabase)
                        .flatMap(LoadMoreSearchTokenFunction(this, configResponse, view))
                        .flatMap(LoadMoreBearerTokenMapper(this, accToken, view))
                        .flatMap(LoadMoreSaveCartMapper(this, view))
                        .flatMap(LoadMoreSearchProductsMapper(this, cartResp, cartProduct, accToken))

        loadMoreProductsStream.getSubscription()?.subscribe(LoadMoreResultsConsumer(this, view, cartProduct, cartResp, configResponse),
                LoadMoreErrorConsumer(this, view))
    }
}
