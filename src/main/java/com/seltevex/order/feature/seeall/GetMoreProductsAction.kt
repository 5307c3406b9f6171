/*
 * Loads the next page of an app category's products, but only when the network is available. It
 * chains four steps: stored config, token, cart read from the database, then the category request.
 * Each step writes its result into shared holders, and the success consumer reads the config and
 * the collected cart products from them. Without a network, it stops both loading indicators and
 * shows a no-network dialog instead.
 */
package com.seltevex.order.feature.seeall

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref.ObjectRef

internal class GetMoreProductsAction(val presenter: SeeAllPresenter, val eventLogs: EventLogs, val activity: Activity, val txvView: View, val warehouseId: Int, val page: Int, val appCatId: Int): MvpBasePresenter.ViewAction<SeeAllView> {

    @SuppressLint("CheckResult")
    override fun run(view: SeeAllView) {
        if(GlobalUtils.isNetworkAvailable(presenter.context)) {
            // The holders start with empty defaults, so they hold a value even before a step fills
            // them.
            var bearerToken = ObjectRef<String>()
            bearerToken.element = ""
            var cartResp = ObjectRef<CartResponse>()
            cartResp.element = CartResponse()
            var configResponse = ObjectRef<ConfigResponse>()
            configResponse.element = ConfigResponse()
            var cartProduct = mutableListOf<CartProduct>()

            // Each step runs only after the previous one succeeds, and any failure goes to the
            // error consumer.
            presenter.getConfigsFromDb(view.appDatabase)
                .flatMap(GetMoreProductsConfigFunction(this, configResponse, view))
                ?.flatMap(GetMoreProductsTokenFunction(this, bearerToken, view))
                ?.flatMap(GetMoreProductsCartFunction(this, cartResp, cartProduct))
                .getSubscription()
                ?.subscribe(GetMoreProductsSuccessConsumer(this, cartProduct, view, configResponse), GetMoreProductsErrorConsumer(this, view))?.let {
                    // Adding the subscription to the presenter's composite disposable ties it to
                    // the presenter's lifetime.
                    presenter.compositeDisposable?.add(it)
                }
        }
        else {
            view.hideBottomLoading()
            view.hideLoading()
            view.showErrorDialog(presenter.context?.getString(R.string.error_no_network))
        }
    }
}
