/*
 * Runs the associate step for a logged-in user as one reactive chain. Stored configs are read and
 * passed in turn through the config, session and cart mappers and then a cart-saving function. The
 * result goes to a success or an error consumer. The subscription is added to the presenter's
 * composite disposable, so the presenter can dispose of it.
 */
package com.seltevex.order.feature.main

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class AssociateApiCallAction(val presenter: MainPresenter, val eventLogs: EventLogs, val activity: Activity, val txvView: View, val bearerToken: String, val warehouseId: Int) : MvpBasePresenter.ViewAction<MainView> {

    override fun run(view: MainView) {

        var configResp = ConfigResponse()

        presenter
                .getConfigsFromDb(view.appDatabase)
                .flatMap(AssociateApiCallConfigMapper(this, Ref.ObjectRef<ConfigResponse?>().apply { element = configResp }))
                .flatMap(AssociateApiCallSessionMapper(this))?.flatMap(AssociateApiCallCartMapper(this))?.flatMap(CartSaveFunction(presenter, view))?.getSubscription()
                ?.subscribe(AssociateApiCallSuccessConsumer(this, view), AssociateApiCallErrorConsumer(this, view))?.let {
                    presenter.compositeDisposable?.add(it)
                }

    }
}
