/*
 * Loads the cart screen from the network as one RxJava chain: fetch configs and save them, get a
 * token, fetch the cart for the constructor's warehouseId, save it, then fetch the first offer
 * page. The local variables token, cartResponse and configResponse are captured by the lambdas so
 * values from earlier steps reach the final success callback. On success, cart and offers are
 * merged by presenter.reArrangeCartOfferList and sent to the view. Errors are sorted by their
 * message text into reloading the app, reloading with a message, or an error dialog. The
 * subscription joins the presenter's compositeDisposable.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class GetCartFromApiViewAction(
    private val presenter: OrderPresenter,
    private val showLoading: Boolean,
    private val eventLogs: EventLogs,
    private val orderActivity: Activity,
    private val btnLogin: View,
    private val warehouseId: Int
) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {
        // The skeleton is hidden on success, in the generic error branch and offline; the session,
        // "400" and warehouse-change branches do not hide it here.
        if (showLoading) view.showSkeletonLoading()
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            var token = ""
            var cartResponse = CartResponse()
            var configResponse = ConfigResponse()
            presenter.splashInteractor?.getConfigs()?.flatMap {
                configResponse = it
                presenter.splashInteractor?.saveConfigResponseToDb(it, view.appDatabase)?.getSubscription()
            }?.flatMap {
                presenter.mainInteractor?.getToken(
                    view.appDatabase,
                    presenter.context,
                    eventLogs,
                    orderActivity,
                    btnLogin,
                    "Cart"
                )
            }?.flatMap {
                // An empty token stays empty; otherwise "abc" becomes "Bearer abc".
                token = if (it != "") "Bearer $it" else it
                presenter.postEventEkLogs(eventLogs, orderActivity, btnLogin, "Cart", "View Cart")
                presenter.orderInteractor?.getCart(token, warehouseId, presenter.context)
            }?.flatMap { cart ->
                presenter.orderInteractor?.saveCartToDb(cart, view.appDatabase)
                    .getSubscription()
            }?.flatMap {
                // cartResponse holds what the save-to-database step emits, and it is set before
                // the offer request so the success callback can read it.
                cartResponse = it
                presenter.postEventEkLogs(eventLogs, orderActivity, btnLogin, "Cart", "Offer")
                // Requests page 1 with 20 items, using the warehouse id from preferences rather
                // than the constructor's warehouseId that was used for the cart.
                presenter.offerInteractor?.getOfferProductsFromApi(
                    "",
                    PreferenceUtils.getWarehouseIdFromPref(presenter.context),
                    20,
                    1
                )
            }.getSubscription()
                ?.subscribe({ offer ->
                    val reArrangedList =
                        presenter.reArrangeCartOfferList(cartResponse, offer)
                    // The stored cart count is the number of cart products, or 0 when that list is
                    // null.
                    PreferenceUtils.saveCartCount(
                        cartResponse.cartProducts?.size ?: 0,
                        presenter.context
                    )
                    // The merged list, the saved configs and the saved cart are passed to the view
                    // together.
                    view.showCartResponseInView(
                        reArrangedList, configResponse, false, cartResponse
                    )
                    view.hideSkeletonLoading()
                }, { throwable ->
                    if (throwable.localizedMessage == "Session Expired! Please login to continue.") {
                        // Only an exact match of this session-expired message clears all data and
                        // reloads.
                        view.clearAllDataAndRelaodApp()
                    } else {
                        // Any message containing "400" clears the stored cart number and shows
                        // only the text before "400", e.g. "City closed 400" shows "City closed ".
                        if (throwable.localizedMessage?.contains("400") == true) {
                            PreferenceUtils.saveCartNumberToPreference(presenter.context, "")
                            view.showErrorMsgAndReloadApp(
                                (throwable.localizedMessage ?: presenter.context?.getString(
                                    R.string.city_currently_closed,
                                    PreferenceUtils.getWarehouseTitleFromPref(presenter.context)
                                ))?.substringBefore("400")
                            )
                        } else {
                            // The elvis binds tighter than ==, so a null message is compared as ""
                            // and never matches.
                            if (throwable.localizedMessage ?: "" == "warehouse change") {
                                PreferenceUtils.saveCartNumberToPreference(presenter.context, "")
                                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                            } else {
                                // All other failures show a dialog and remove the skeleton so the
                                // screen is not left loading.
                                view.showErrorDialog(
                                    presenter.showErrorMsgs(
                                        throwable.localizedMessage ?: ""
                                    )
                                )
                                view.hideSkeletonLoading()
                            }

                        }
                    }

                }
                )?.let { presenter.compositeDisposable?.add(it) }
        } else {
            // Offline, the skeleton shown above is removed again after the toast.
            view.showToast(presenter.context.getString(R.string.error_no_network))
            view.hideSkeletonLoading()
        }
    }
}
