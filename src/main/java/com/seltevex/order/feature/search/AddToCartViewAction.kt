/*
 * Runs the add-to-cart request for one search result row as a single Rx chain. The token is
 * fetched first, then the bearer, response and save steps run in that order, and the result goes
 * to the success or error consumer. The two Ref holders carry values between those steps and the
 * consumers.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class AddToCartViewAction(val presenter: SearchPresenter,
                          val position: Int,
                          val eventLog: EventLogs,
                          val activity: Activity,
                          val txvView: View,
                          val bearerToken: Ref.ObjectRef<String>,
                          val productId: Int,
                          val priceId: Int,
                          val quantity: String,
                          val note: String,
                          val warehouseId: Int,
                          val addToCartResp: Ref.ObjectRef<CartProduct>) : MvpBasePresenter.ViewAction<SearchProductView>{
    override fun run(view: SearchProductView) {
        // The button stays disabled until the success consumer, or the error consumer's fallback
        // branch, re-enables it.
        view.disableAddBtn(position)
        val single = presenter.mainInteractor?.getToken(view.appDatabase,presenter.context,eventLog, activity,txvView,"Search")
            ?.flatMap(AddToCartBearerFunction(presenter, eventLog, activity, txvView, bearerToken, productId, priceId, quantity, note, warehouseId))
            ?.flatMap(AddToCartResponseFunction(presenter, addToCartResp, view))
                ?.flatMap(SaveCartAfterAddFunction(presenter, addToCartResp, view))
            .getSubscription()
            ?.subscribe(AddToCartSuccessConsumer(this,view), AddToCartErrorConsumer(this,view))
        // Adding the subscription to the presenter's composite disposable lets the presenter
        // dispose it. When the chain is null because there is no interactor, nothing is added.
        single?.let { presenter.compositeDisposable?.add(it) }
    }

}
