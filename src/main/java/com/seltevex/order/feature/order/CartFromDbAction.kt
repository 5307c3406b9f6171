/*
 * Shows the cart from local storage: configs are read from the database, then the cart, then the
 * cached offers, and CartFromDbSuccessConsumer merges them into the view. The two Ref holders are
 * shared by the steps and consumers, so the config and cart travel alongside the offers that the
 * last step emits.
 */
package com.seltevex.order.feature.order

import android.content.Context

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class CartFromDbAction(
    val presenter: OrderPresenter,
    val appContext: Context
) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {
        view.showSkeletonLoading()
        // Both holders start with empty responses, so the success consumer still has an object if
        // a step never sets one.
        var cartResponse = Ref.ObjectRef<CartResponse>()
        cartResponse.element = CartResponse()
        val configResponse = Ref.ObjectRef<ConfigResponse>()
        configResponse.element = ConfigResponse()
        val disposable = presenter.getConfigsFromDb(view.appDatabase)
            .flatMap(GetCartFromDbFunction(presenter, configResponse, view))
            .flatMap(CartFromDbOffersStep(this, cartResponse, view))
            .getSubscription()
            ?.subscribe(
                CartFromDbSuccessConsumer(this, cartResponse, view, configResponse),
                CartFromDbErrorConsumer(this, view)
            )
        disposable?.let {
            presenter.compositeDisposable?.add(it)
        }
    }
}
