/*
 * Runs the add-to-favourite flow for the view. It fetches an access token and flat-maps it through
 * AddToFavTokenMapper into the add request, then subscribes AddToFavSuccessConsumer and
 * AddToFavErrorConsumer to the result. The constructor values are public so those helpers can read
 * the presenter, the logging targets, the product id and the warehouse id from this action.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class AddToFavViewAction(

    val presenter: ProductDetailPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val txvView: View,
    val productId: String,
    val warehouseId: Int
) : MvpBasePresenter.ViewAction<ProductDetailView> {

    override fun run(view: ProductDetailView) {

        // Holds the header value for this run. It starts empty, and the token mapper overwrites
        // it.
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
            ?.flatMap(AddToFavTokenMapper(this, accessToken))
            .getSubscription()
            ?.subscribe(AddToFavSuccessConsumer(this, view), AddToFavErrorConsumer(this, view))

    }
}
