/*
 * Loads the next page of offers for the view by chaining three reads: config from the database,
 * cart from the database, then a product page from the API. Each flat-map stage writes its input
 * into an ObjectRef shared with LoadMoreSuccess, which needs all three results at the end.
 * Failures anywhere in the chain go to LoadMoreError.
 */
package com.seltevex.order.feature.offers

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import java.util.ArrayList
import kotlin.jvm.internal.Ref.ObjectRef

internal class LoadMoreOfferProductsAction(val presenter: OffersPresenter,
                                           val eventLogs: EventLogs,
                                           val activity: Activity,
                                           val txvView: View,
                                           val accessToken: String,
                                           val warehouseId: Int,
                                           val perPage: Int,
                                           val currentPage: Int) :
        MvpBasePresenter.ViewAction<OffersView> {
    override fun run(view: OffersView) {
        // Seeded with empty responses; the stages overwrite them in order before LoadMoreSuccess
        // reads them.
        val configResp = ObjectRef<ConfigResponse?>()
        configResp.element = ConfigResponse()
        val cartResp = ObjectRef<CartResponse?>()
        cartResp.element = CartResponse()
        var productList: MutableList<Products> = ArrayList()
        var offerProductResp = ProductResponse()
        // Offline, no request is made: loading is hidden and a no-network popup is shown instead.
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            // The resulting disposable is kept in the presenter's composite disposable; a null
            // from getSubscription or a null composite skips that step.
            presenter.getConfigsFromDb(view.appDatabase)
                    .flatMap(LoadMoreConfigFlatMap(this, configResp, view))
                    .flatMap(LoadMoreCartFlatMap(this, cartResp))
                    .getSubscription()?.subscribe(
                            LoadMoreSuccess(this, cartResp, view, configResp),
                            LoadMoreError(this))
                    ?.also { presenter.compositeDisposable?.add(it) }
        } else {
            view.hideLoading()
            presenter.showMessagePop(presenter.context?.getString(R.string.error_no_network))
        }

    }

}
