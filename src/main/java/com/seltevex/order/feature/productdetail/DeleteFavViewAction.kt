/*
 * Runs the remove-from-favourites flow for the view. It fetches an access token and flat-maps it
 * through DeleteFavTokenMapper into the delete request, then subscribes DeleteFavSuccessConsumer
 * and DeleteFavErrorConsumer. The public constructor values let those helpers read the presenter,
 * the logging targets and favId from this action.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class DeleteFavViewAction(

    val presenter: ProductDetailPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val txvView: View,
    val favId: Int
) : MvpBasePresenter.ViewAction<ProductDetailView> {

    override fun run(view: ProductDetailView) {

        // Holds the header value for this run. It starts empty, and the token mapper fills it.
        val accessToken = Ref.ObjectRef<String>()
        accessToken.element = ""
        // If mainInteractor is null, getToken and flatMap are not called.
        presenter.mainInteractor
            ?.getToken(
                view.appDatabase,
                presenter.context,
                eventLogs,
                activity,
                txvView,
                "Product Detail"
            )
            ?.flatMap(DeleteFavTokenMapper(this, accessToken))
            .getSubscription()
            ?.subscribe(DeleteFavSuccessConsumer(this, view), DeleteFavErrorConsumer(this, view))

    }
}
