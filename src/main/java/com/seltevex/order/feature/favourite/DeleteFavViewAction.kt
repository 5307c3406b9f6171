/*
 * Runs the un-favourite flow for one favourites row. It fetches the token, hands it to
 * DeleteFavTokenFunction, which sends the delete request, and routes the result to the success or
 * error consumer. Unlike the cart-product deletion, it changes no button state before the request.
 */
package com.seltevex.order.feature.favourite

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * favId is sent with the delete request, while position is used only to remove the row on success.
 */
class DeleteFavViewAction(
    val presenter: FavouritePresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val rllView: View,
    val favId: Int,
    val position: Int
) : MvpBasePresenter.ViewAction<FavouriteView> {

    override fun run(view: FavouriteView) {
        // The reference is created fresh on each run, and only DeleteFavTokenFunction reads and
        // writes it.
        val bearerToken = Ref.ObjectRef<String>().apply { element = "" }

        // If mainInteractor is null, the ?. calls skip both getToken and the flatMap.
        presenter.mainInteractor?.getToken(
                view.appDatabase,
                presenter.context,
                eventLogs,
                activity,
                rllView,
                "Favourite"
            )?.flatMap(DeleteFavTokenFunction(this, bearerToken))
            .getSubscription()
            ?.subscribe(
                DeleteFavSuccessConsumer(this, view),
                DeleteFavErrorConsumer(this, view)
            )
    }
}
