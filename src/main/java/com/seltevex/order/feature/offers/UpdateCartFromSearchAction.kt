/*
 * Runs a cart quantity update from the offers screen as a view action that executes once a view is
 * attached. It requests a token, then chains three flatMap steps that pass values to one another
 * through shared Ref holders, and hands the final result to success and error handlers bound to
 * the view. The subscription is stored in the presenter's composite disposable.
 */
package com.seltevex.order.feature.offers

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * Each step object is given this action, so the request values held here, along with the
 * presenter, are available to every step.
 */
internal class UpdateCartFromSearchAction(val presenter: OffersPresenter, val eventLog: EventLogs,
                                          val activity: Activity, val txvView: View, val quantity: String,
                                          val note: String, val warehouseId: Int, val cartProductId: Int,
                                          val previousQuantity: Int, val position: Int) : MvpBasePresenter.ViewAction<OffersView> {

    override fun run(view: OffersView) {
        // Shared holders: the chained steps write and read these values
        val token = Ref.ObjectRef<String>()
        // Starts empty so a step reading it before the token step runs never sees null.
        token.element = ""
        // Seeded with a fresh CartProduct so the success handler holds a non-null object even if
        // no step replaces it.
        val mCartProduct = Ref.ObjectRef<CartProduct?>()
        mCartProduct.element = CartProduct()
        // The "Offer" label is passed with the token request.
        val updateCartFromSearch = presenter.mainInteractor?.getToken(view.appDatabase, presenter.context, eventLog, activity, txvView, "Offer")
                ?.flatMap(UpdateCartTokenFlatMap(this, token))
                ?.flatMap(UpdateCartProductFlatMap(this, mCartProduct, view))
                ?.flatMap(UpdateCartResponseFlatMap(this, mCartProduct, view))
                .getSubscription()
                ?.subscribe(UpdateCartSuccess(view, mCartProduct), UpdateCartError(this, view))
        // If the chain yields null, for example when the presenter has no interactor, the method
        // returns without storing anything.
        presenter.compositeDisposable?.add(updateCartFromSearch ?: return)
    }
}
