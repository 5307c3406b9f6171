/*
 * Runs the delete-cart-product flow for one favourites row. It disables the row's delete button,
 * then chains four separate Function classes: token lookup, the delete request, a cart refetch and
 * a local save. The success and error consumers finish the UI work. A single Ref.ObjectRef carries
 * the bearer token from the first step to the second, so those two steps must stay in this order.
 */
package com.seltevex.order.feature.favourite

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * position identifies the row in the view, and cartProdId and warehouseId are passed to the delete
 * and cart requests.
 */
class DeleteCartProductViewAction(
    val presenter: FavouritePresenter,
    val position: Int,
    val eventLogs: EventLogs,
    val activity: Activity,
    val rllView: View,
    val cartProdId: Int,
    val warehouseId: Int
) : MvpBasePresenter.ViewAction<FavouriteView> {

    override fun run(view: FavouriteView) {
        // The reference is created fresh on each run, so overlapping deletes each carry their own
        // token.
        val bearerToken = Ref.ObjectRef<String>().apply { element = "" }
        // The button is disabled here and re-enabled by both the success and the error consumer.
        view.disableDeleteBtn(position)
        presenter.mainInteractor
            ?.getToken(
                view.appDatabase,
                presenter.context,
                eventLogs,
                activity,
                rllView,
                "Favourite"
            )
            ?.flatMap(DeleteCartProductTokenFunction(this, bearerToken))
            ?.flatMap(DeleteCartProductCartFunction(this, bearerToken))
            ?.flatMap(DeleteCartProductSaveFunction(this, view))
            .getSubscription()
            ?.subscribe(
                DeleteCartProductSuccessConsumer(this, view),
                DeleteCartProductErrorConsumer(this, view)
            )
            ?.let {
                // The subscription is added to the presenter's CompositeDisposable when one
                // exists, so clearing that composite disposes this chain.
                presenter.compositeDisposable?.add(it)
            }
    }
}
