/*
 * Runs the cart refresh on the attached view. The chain calls getToken, then CartTokenFunction
 * fetches the cart and CartSaveFunction writes it to the database. CartSuccessConsumer or
 * CartErrorConsumer then update the view, and the step objects read this action's fields.
 */
package com.seltevex.order.feature.main

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class CartViewAction(val presenter: MainPresenter, val eventLogs: EventLogs,
                     val activity: Activity, val txvView: View,
                     val calledFrom: String?, val warehouseTitle: String?) : MvpBasePresenter.ViewAction<MainView> {

    override fun run(view: MainView) {
        // Starts empty and is shared with CartTokenFunction, which sets it.
        val bearerToken = Ref.ObjectRef<String>()
        bearerToken.element = ""
        presenter.mainInteractor?.getToken(view.appDatabase, presenter.context,
                eventLogs, activity, txvView, "Dashboard")?.flatMap(CartTokenFunction(this, bearerToken))
                ?.flatMap(CartSaveFunction(presenter, view)).getSubscription()
                ?.subscribe(CartSuccessConsumer(this, view), CartErrorConsumer(this, view))?.let {
                    // Kept in the presenter's composite so it can be disposed with the presenter.
                    presenter.compositeDisposable?.add(it)
                }
    }

}
