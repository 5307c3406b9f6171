/*
 * Loads startup data when the network is up. Configs are fetched and saved, then products for the
 * given token, warehouse and page are fetched and saved. FetchProductsSuccessConsumer then starts
 * the cart call, and any failure goes to FetchErrorConsumer. Each flatMap waits for the previous
 * step, so every save ends before the next request. Offline, only the stored config is loaded.
 */
package com.seltevex.order.feature.main

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class FetchAllViewAction(val presenter: MainPresenter, val eventLogs: EventLogs,
                         val activity: Activity, val txvView: View,
                         val accessToken: String, val warehouseId: Int,
                         val page: Int) : MvpBasePresenter.ViewAction<MainView> {

    override fun run(view: MainView) {
        if (GlobalUtils.isNetworkAvailable(context = presenter.context)) {
            eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Configs", activity, txvView, "Loading")

            presenter.splashInteractor?.getConfigs()?.flatMap(FetchSaveConfigsFunction(this, view))
                    ?.flatMap(FetchProductsFunction(this))
                    ?.flatMap(FetchSaveProductsFunction(this, view))
                    .getSubscription()?.subscribe(FetchProductsSuccessConsumer(view), FetchErrorConsumer(this, view))
                    ?.let { presenter.compositeDisposable?.add(it) }

        } else {
                // Same fallback the error consumer uses.
                presenter.getConfigRespFromDb()
        }
    }
}
