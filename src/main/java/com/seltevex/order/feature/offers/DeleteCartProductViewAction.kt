/*
 * Deletes one cart product from the offers screen and refreshes the local cart. The chain fetches
 * a token, deletes the product, reloads the cart from the server for the warehouse, and then saves
 * that cart to the database. The local bearerToken variable is set in the first step and read by
 * the second, so the steps must run in this order. On success the delete button is re-enabled and
 * the cart count and row view are updated. Failures map to session reset, app reload or an error
 * dialog, like in AddToCartViewAction.
 */
package com.seltevex.order.feature.offers

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

internal class DeleteCartProductViewAction(private val presenter: OffersPresenter, private val position: Int,
                                           private val eventLog: EventLogs,
                                           private val activity: Activity,
                                           private val txvView: View,
                                           private val cartProdId: Int,
                                           private val warehouseId: Int) : MvpBasePresenter.ViewAction<OffersView> {

    override fun run(view: OffersView) {
        // Disabled while the request runs, so the row cannot send a second delete.
        view.disableDeleteBtn(position)
        // Captured and changed by the anonymous steps below, so the cart reload reuses the token
        // built during the delete step.
        var bearerToken = ""
        this.presenter.mainInteractor?.getToken(view.appDatabase, this.presenter.context, eventLog,
                activity, txvView, "Offer")
                ?.flatMap(object : Function<String, Single<String>> {
                    override fun apply(authToken: String): Single<String>? {
                        // A non-empty token gets the "Bearer " prefix, e.g. "xyz" becomes "Bearer
                        // xyz". An empty token is passed on unchanged.
                        bearerToken = if (authToken != "") "Bearer $authToken" else authToken
                        presenter.postEventEkLogs(eventLog, activity, txvView, "Delete Cart Product", "Offer")
                        return presenter.cartInteractor?.deleteCartProduct(bearerToken, cartProdId, presenter.context)
                    }
                })?.flatMap(object : Function<String, Single<CartResponse>> {
                    // The delete result string is ignored; this step only reloads the cart once
                    // the delete has succeeded.
                    override fun apply(it: String): Single<CartResponse>? {
                        presenter.postEventEkLogs(eventLog, activity, txvView, "View Cart", "Offer")
                        return presenter.orderInteractor?.getCart(bearerToken, warehouseId, presenter.context)
                    }

                })?.flatMap(object : Function<CartResponse, Single<CartResponse>> {
                    override fun apply(cartResp: CartResponse): Single<CartResponse>? {
                        // Saves the fresh server cart to the database and passes it on as the
                        // chain's final value.
                        return presenter.orderInteractor?.saveCartToDb(cartResp, view.appDatabase).getSubscription()
                    }
                }).getSubscription()
                ?.subscribe(
                        object : Consumer<CartResponse> {
                            override fun accept(response: CartResponse) {
                                // The button is re-enabled first here and in the error consumer,
                                // so it never stays disabled after the request ends.
                                view.enableDeleteBtn(position)
                                // The count comes from the reloaded cart, e.g. three remaining
                                // lines saves 3, and a null product list saves 0.
                                val count: Int = (response.cartProducts?.size ?: 0)
                                PreferenceUtils.saveCartCount(count, presenter.context)
                                view.hideUpdateViewAndShowAddView(response, position)
                                view.showToast("Cart product deleted successfully.")
                            }
                        },
                        object : Consumer<Throwable> {
                            override fun accept(e: Throwable) {
                                view.enableDeleteBtn(position)
                                if (e.localizedMessage == "Session Expired! Please login to continue.") {
                                    view.clearAllDataAndRelaodApp()
                                } else {
                                    // Same "400" handling as adding to cart: clear the cart number
                                    // and reload the app with the message cut before the first
                                    // "400".
                                    if ((e.localizedMessage ?: "").contains("400")) {
                                        PreferenceUtils.saveCartNumberToPreference(presenter.context, "")
                                        var errMsg = presenter.context?.getString(R.string.city_currently_closed,
                                                PreferenceUtils.getWarehouseTitleFromPref(presenter.context));
                                        errMsg = if (e.localizedMessage != null) e.localizedMessage else errMsg

                                        view.showErrorMsgAndReloadApp(errMsg?.substringBefore("400"))
                                    } else {
                                        if ((e.localizedMessage ?: "") == "warehouse change") {
                                            PreferenceUtils.saveCartNumberToPreference(presenter.context, "")
                                            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                                        } else {
                                            // Unlike adding to cart, an unmatched error is shown
                                            // in a dialog rather than a popup.
                                            view.showErrorDialog(presenter.showErrorMsgs(e.localizedMessage ?: ""))
                                        }
                                    }
                                }
                            }
                        }
                )?.let { presenter.compositeDisposable?.add(it) }
    }

}
