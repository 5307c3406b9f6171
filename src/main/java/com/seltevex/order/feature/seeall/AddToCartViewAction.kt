package com.seltevex.order.feature.seeall

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * Queued on the presenter and run against the attached view; the Ref holders are shared with the
 * mapper and consumer classes so that values produced in one step of the chain can be read by a
 * later step.
 */
internal class AddToCartViewAction(val presenter: SeeAllPresenter,
                                   val position: Int,
                                   val eventLogs: EventLogs,
                                   val activity: Activity,
                                   val txvView: View,
                                   val bearerToken: Ref.ObjectRef<String>,
                                   val productId: Int,
                                   val priceId: Int,
                                   val quantity: String,
                                   val note: String,
                                   val warehouseId: Int,
                                   val addToCartResp: Ref.ObjectRef<Any>)
    : MvpBasePresenter.ViewAction<SeeAllView> {
    override fun run(view: SeeAllView) {
        // The button is disabled before the request so that repeated taps cannot start a second
        // add for the same row; the consumers are handed this action to re-enable it.
        view.disableBtn(position)
        // If mainInteractor is null, the whole chain is null and nothing is subscribed, so the
        // button stays disabled.
        presenter.mainInteractor?.getToken(view.appDatabase, presenter.context, eventLogs, activity, txvView, "App Category")
                ?.flatMap(AddToCartTokenMapper(this))
                ?.flatMap(AddToCartCartMapper(this, view))?.flatMap(AddToCartSaveMapper(this, view))
                .getSubscription()?.subscribe(AddToCartSuccessConsumer(this, view), AddToCartErrorConsumer(this, view))
                ?.let { presenter.compositeDisposable?.add(it) }
    }
}
