/*
 * Refreshes the cart count on the search screen. run gets an access token, fetches the cart of the
 * warehouse saved in preferences, and saves that cart to the database. It then stores the number
 * of cart lines in preferences and passes that number to the view. Any error along the chain goes
 * to the presenter's message popup.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class GetCartViewAction(val presenter: SearchPresenter, private val eventLog: EventLogs,
                             private val activity: Activity, private val txvView: View
) :MvpBasePresenter.ViewAction<SearchProductView> {
    override fun run(view: SearchProductView) {
        // Filled inside the chain: a non-empty token gets the "Bearer " prefix, and an empty one
        // is sent unchanged.
        var accToken = ""
        presenter.mainInteractor?.getToken(view.appDatabase!!, presenter.context, eventLog, activity, txvView, "Search")
                ?.flatMap { tokenResponse ->
                    accToken = if(tokenResponse!="")
                        "Bearer $tokenResponse"
                    else
                        tokenResponse
                    // The cart of the warehouse saved in preferences.
                    presenter.orderInteractor?.getCart(accToken, PreferenceUtils.getWarehouseIdFromPref(presenter.context), presenter.context)
                }?.flatMap { cart ->
                    presenter.orderInteractor?.saveCartToDb(cart, view.appDatabase!!).getSubscription()
                }?.getSubscription()?.subscribe(
                        { res ->
                            if(res!=null) {
                                // Counts cart lines, not summed quantities; a null product list is
                                // saved as 0, while the view gets the raw size, which may be null.
                                val cartNoOfItems = res.cartProducts?.size ?: 0
                                PreferenceUtils.saveCartCount(cartNoOfItems, presenter.context!!)
                                view.showCartItemCount(res.cartProducts?.size)
                            }
                        },
                        { error ->
                            presenter.showMessagePop(presenter.showErrorMsgs(error.localizedMessage?:""))
                        })
    }
}
