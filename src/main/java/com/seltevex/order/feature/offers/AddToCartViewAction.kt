/*
 * Adds an offer product to the cart on the offers screen and turns every failure into one of a few
 * screen reactions. The run method fetches an auth token from the main interactor, passes it
 * through three flatMap steps built from this action, and subscribes with AddToCartSuccess for the
 * result. The Ref fields are mutable holders that those steps can read or fill while the chain
 * runs. The add button at position is disabled first and, on failure, re-enabled only by the final
 * error branch.
 */
package com.seltevex.order.feature.offers

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Carries every input that the add-to-cart steps need, so each step object gets this one action
 * instead of a long argument list.
 */
internal class AddToCartViewAction(val presenter: OffersPresenter, val position: Int,
                                   val eventLog: EventLogs,
                                   val activity: Activity,
                                   val txvView: View,
                                   val bearerToken: Ref.ObjectRef<String>,
                                   val productId: Int,
                                   val priceId: Int,
                                   val quantity: String,
                                   val note: String,
                                   val warehouseId: Int,
                                   val addToCartResp: Ref.ObjectRef<CartProduct>) : MvpBasePresenter.ViewAction<OffersView> {

    override fun run(view: OffersView) {
        // Disabled before the request starts so that repeated taps cannot start parallel add
        // requests for the same row.
        view.disableAddBtn(position)

        // If mainInteractor is null, the safe calls make the whole chain null, so nothing is
        // subscribed and the button stays disabled.
        this.presenter.mainInteractor?.getToken(view.appDatabase, this.presenter.context, eventLog,
                activity, txvView, "Offer")
                ?.flatMap(AddToCartTokenFunction(this))
                ?.flatMap(AddToCartLoadCartFunction(this, view))
                ?.flatMap(AddToCartSaveCartFunction(this, view))
                .getSubscription()
                ?.subscribe(AddToCartSuccess(this, view),
                        object : Consumer<Throwable> {
                            override fun accept(e: Throwable) {
                                // The session-expired text is matched exactly, so any other
                                // wording falls through to the later branches.
                                if (e.localizedMessage == "Session Expired! Please login to continue.") {
                                    view.clearAllDataAndRelaodApp()
                                } else {
                                    // A message containing "400" clears the saved cart number and
                                    // reloads the app with the text up to the first "400", e.g.
                                    // "City closed 400" shows "City closed ".
                                    if ((e.localizedMessage ?: "").contains("400")) {
                                        PreferenceUtils.saveCartNumberToPreference(presenter.context, "")
                                        var errMsg = presenter.context?.getString(R.string.city_currently_closed,
                                                PreferenceUtils.getWarehouseTitleFromPref(presenter.context));
                                        errMsg = if (e.localizedMessage != null) e.localizedMessage else errMsg

                                        view.showErrorMsgAndReloadApp(errMsg?.substringBefore("400"))
                                    } else {
                                        // "warehouse change" must match the whole message and
                                        // shows a fixed warehouse notice instead of the server
                                        // text.
                                        if ((e.localizedMessage ?: "") == "warehouse change") {
                                            PreferenceUtils.saveCartNumberToPreference(presenter.context, "")
                                            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                                        } else {
                                            // Only this branch re-enables the button, because
                                            // every other branch reloads or clears the app.
                                            view.enableAddBtn(position)
                                            presenter.showMessagePop(presenter.showErrorMsgs(e.localizedMessage ?: ""))
                                        }
                                    }
                                }
                            }
                        }
                )?.let { presenter.compositeDisposable?.add(it) }

    }

}
