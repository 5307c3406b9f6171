/*
 * Adds a favourite to the cart as an RxJava chain. The steps are token, add request, cart load and
 * cart save. This action is passed to each step and to both consumers, so they read its fields,
 * including the shared bearerToken and addToCartResp holders.
 */
package com.seltevex.order.feature.favourite

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class AddToCartApiCallAction(
    val presenter: FavouritePresenter,
    val position: Int,
    val eventLogs: EventLogs,
    val activity: Activity,
    val rllView: View,
    val bearerToken: Ref.ObjectRef<String>,
    val productId: Int,
    val priceId: Int,
    val quantity: String,
    val note: String,
    val warehouseId: Int,
    val addToCartResp: Ref.ObjectRef<CartProduct>
) : MvpBasePresenter.ViewAction<FavouriteView> {

    override fun run(view: FavouriteView) {
        // The row's add button is disabled before the token request starts; nothing in run turns
        // it back on.
        view.disableAddBtn(position)
        presenter.mainInteractor
            ?.getToken(
                view.appDatabase,
                presenter.context,
                eventLogs,
                activity,
                rllView,
                "Favourite"
            )
            ?.flatMap(AddToCartTokenMapper(this))
            ?.flatMap(CartProductToCartLoader(this, view))
            ?.flatMap(CartResponseSaver(this, view))
            .getSubscription()
            ?.subscribe(AddToCartResponseConsumer(this, view), AddToCartErrorConsumer(this, view))
            ?.let {
                // If the interactor is null, the chain is null and no subscription is made or
                // kept.
                presenter.compositeDisposable?.add(it)
            }
    }
}
