/*
 * Loads the next page of favourite products and hands it to the favourites view, together with the
 * current cart and config. It runs only when the network is available and the user is logged in.
 * It then chains these steps: read the cached config, get a token, read the cached cart, save that
 * cart back, and finally call the favourites API for currentPage and warehouseId. The local
 * variables captured by the lambdas carry the config, the bearer token and the cart products
 * forward to the success handler. That handler copies cart quantities onto the favourites page
 * before showing it.
 */
package com.seltevex.order.feature.favourite

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import io.reactivex.Single

class LoadMoreFavProductsAction(
    private val presenter: FavouritePresenter, private val eventLogs: EventLogs,
    private val activity: Activity, private val rllView: View,
    private val currentPage: Int, private val warehouseId: Int) : MvpBasePresenter.ViewAction<FavouriteView>
{
    override fun run(view: FavouriteView)
    {
        // Filled inside the chain and read by the success handler, so it holds the cart products
        // as they were when the favourites were requested.
        var cartProduct = ArrayList<CartProduct>()
        var bearerToken = ""
        var cartResp = CartResponse()
        var configResp = ConfigResponse()

        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            // A logged-out user gets no request and no view call at all.
            if (PreferenceUtils.getLoggedInStatus(presenter.context) == true) {

                // If getConfigsFromDb returns null, the whole chain is null and the subscribe
                // below is skipped.
                val single: Single<FavouriteResponse>? = presenter.getConfigsFromDb(view.getAppDatabase())?.flatMap { configResponse ->
                    configResp = configResponse
                    presenter.mainInteractor?.getToken(view.getAppDatabase(), presenter.context, eventLogs, activity, rllView, "Favourite")
                }?.flatMap { token ->
                    bearerToken = if (token != "") "Bearer $token" else token

                    presenter.orderInteractor?.getCartFromDb(view.getAppDatabase())
                }?.flatMap {
                    // The next step receives the cart returned by the save, not the one read from
                    // the db.
                    presenter.orderInteractor?.saveCartToDb(it, view.getAppDatabase()).getSubscription()
                }?.flatMap { cartResponse ->

                    val cartProducts = cartResponse.cartProducts
                    // A cart whose product list is null stores a count of 0.
                    PreferenceUtils.saveCartCount((cartProducts?.size) ?: 0, presenter.context)

                    cartResp = cartResponse
                    cartProducts?.let { cartProduct.addAll(it) }

                    // The event is logged just before the favourites request is made.
                    presenter.postEventEkLogs(eventLogs, activity, rllView, "Favourite",
                        "Favourite")
                    presenter.favInteractor?.getFavoriteFromApi(
                        bearerToken,
                        currentPage,
                        warehouseId
                    )
                }
                // The safe call means nothing is subscribed when the chain could not be built.
                single.getSubscription()?.subscribe({ response ->

                    response?.data

                    // Favourites that are also in the cart get the cart quantity, matched against
                    // the products collected above.
                    val responseList = presenter.addCartQntyToFavIfPresentInCart(cartProduct, response)

                    view.showMoreFavoriteListInView(responseList,
                        response?.meta?.pagination?.totalPages,
                        response?.meta?.pagination?.perPage,
                        cartResp, configResp)
                }, { exception ->
                    if (exception.localizedMessage == "Session Expired! Please login to continue.") {
                        view.clearAllDataAndRelaodApp()
                    } else {
                        view.showToast(presenter.showErrorMsgs(exception.localizedMessage ?: ""))
                    }
                })
            }
        } else {
            // Offline, a dialog is shown and no request is made.
            view.showErrorDialog(presenter.context?.getString(R.string.error_no_network))
        }
    }
}
