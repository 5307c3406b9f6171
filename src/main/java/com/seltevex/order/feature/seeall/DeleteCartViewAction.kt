/*
 * Runs the delete-cart flow for one row: token, delete, fresh cart fetch, local save, then the
 * success or error consumer. The stages share one bearer-token holder created on each run, and the
 * resulting disposable is added to the presenter's composite disposable.
 */
package com.seltevex.order.feature.seeall

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

internal class DeleteCartViewAction(val presenter: SeeAllPresenter,
                                    val position: Int,
                                    val eventLogs: EventLogs,
                                    val activity: Activity,
                                    val txvView: View,
                                    val cartProdId: Int,
                                    val warehouseId: Int)
    : MvpBasePresenter.ViewAction<SeeAllView> {
    override fun run(view: SeeAllView) {
        // The holder starts as an empty string, so the later stages always read a string.
        val bearerToken = Ref.ObjectRef<String>().apply {
            element = ""
        }
        // The button is disabled before the request is sent, and both consumers re-enable it using
        // the same position.
        view.disableDeleteBtn(position)
        // When mainInteractor is null or getToken returns null, the safe calls skip the whole
        // chain and nothing is subscribed.
        presenter.mainInteractor?.getToken(view.appDatabase,presenter.context, eventLogs, activity,txvView,"App Category")
                ?.flatMap(DeleteCartTokenMapper(this, bearerToken))
                ?.flatMap(DeleteCartGetCartMapper(this, bearerToken))
                ?.flatMap(DeleteCartSaveMapper(this, view))
                .getSubscription()?.subscribe(DeleteCartSuccessConsumer(this, view), DeleteCartErrorConsumer(this, view))
                ?.let { presenter.compositeDisposable?.add(it) }
    }
}
