package com.seltevex.order.feature.seeall

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Queued on the presenter and run against the attached view; bearerToken and addToCartResp are
 * shared with the function and consumer classes so that values produced in one step of the chain
 * can be read by a later step.
 */
internal class AddToCartApiCallAction(val presenter: SeeAllPresenter,
                                   val position: Int,
                                   val eventLogs: EventLogs,
                                   val activity: Activity,
                                   val txvView: View,
                                   var bearerToken: String,
                                   val productId: Int,
                                   val priceId: Int,
                                   val quantity: String,
                                   val note: String,
                                   val warehouseId: Int,
                                   var addToCartResp: CartProduct)
    : MvpBasePresenter.ViewAction<SeeAllView> {
    /**
     * Every step class is handed this action, so bearerToken and addToCartResp are written by one
     * step and read by the next through it. The subscription is tracked only when both the chain
     * and the presenter's composite exist. A failure reaches the error consumer, which also
     * receives this action.
     */
    override fun run(view: SeeAllView) {
        // The button is disabled before the request so that repeated taps cannot start a second
        // add for the same row; the consumers are handed this action to re-enable it.
        view.disableBtn(position)
        // If mainInteractor is null, the whole chain is null and nothing is subscribed, so the
        // button stays disabled.
        presenter.mainInteractor?.getToken(view.appDatabase, presenter.context, eventLogs, activity, txvView, "App Category")
                ?.flatMap(AddToCartApiCallTokenFunction(this))
                ?.flatMap(AddToCartApiCallSaveResponseFunction(this, view))?.flatMap(AddToCartApiCallSaveCartFunction(this, view))
                .getSubscription()?.subscribe(AddToCartApiCallSuccessConsumer(this, view), AddToCartApiCallErrorConsumer(this, view))
                ?.let { presenter.compositeDisposable?.add(it) }
    }
}
