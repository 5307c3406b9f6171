/*
 * Loads one page of favourites for a logged-in user through a single RxJava chain: configs, then
 * an access token, then the cart stored in the app database, then the favourites page from the
 * server, which is then saved to the app database. Each step is a separate Function class that
 * receives this action and writes into shared Ref holders. The success consumer reads those
 * holders only after the chain ends, so the steps must run in the order given.
 */
package com.seltevex.order.feature.favourite

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class AllFavouriteAction(val presenter: FavouritePresenter,
                         private val toShowLoading: Boolean,
                         val eventLogs: EventLogs, val activity: Activity,
                         val rllView: View,val page:Int, val  warehouseId:Int) : MvpBasePresenter.ViewAction<FavouriteView> {
    override fun run(view: FavouriteView) {
        if (toShowLoading)
            view.showSkeletonLoading()
        // Holders shared by the chained steps and the result consumer
        val cartResp = Ref.ObjectRef<CartResponse>()
        // The holders start as empty objects, so the view gets a non-null default if no step
        // replaces them.
        cartResp.element = CartResponse()
        val accToken = Ref.ObjectRef<String>()
        // Stays empty until AllFavouriteTokenStep stores the token, and AllFavouriteCartStep reads
        // it for the favourites request.
        accToken.element = ""
        val configResp = Ref.ObjectRef<ConfigResponse>()
        configResp.element = ConfigResponse()

        // AllFavouriteCartStep fills this list and the success consumer reads it to merge cart
        // quantities into the favourites.
        val cartProduct = mutableListOf<CartProduct>()
        // Without a logged-in status no request is made.
        if (PreferenceUtils.getLoggedInStatus(presenter.context) == true) {
            presenter.splashInteractor?.getConfigs()
                ?.flatMap(AllFavouriteConfigStep(this,configResp,view))
                ?.flatMap(AllFavouriteTokenStep(this,accToken,view))
                ?.flatMap(AllFavouriteCartStep(this,cartResp,cartProduct,accToken))
                ?.flatMap(AllFavouriteFavStep(this, view)).getSubscription()
                ?.subscribe(AllFavouriteSuccessConsumer(this, cartProduct, view, cartResp, configResp),
                    AllFavouriteErrorConsumer(this,view))
        }
    }
}
