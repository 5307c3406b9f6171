/*
 * Maps a failed pick-up checkout to a view reaction using the same message rules as the
 * confirm-cart error handler. The rules are tested in order, so an exact "Cart is empty" is
 * handled before the 400 check.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class PickUpErrorConsumer(private val action: PickUpCheckoutViewAction, private val view: CheckoutView) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if (throwable.localizedMessage == "Cart is empty") {
            view.showErrorMsgAndReloadApp(throwable.localizedMessage)
        } else if ((throwable.localizedMessage ?: "").contains("400")) {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            view.showErrorMsgAndReloadApp(
                (throwable.localizedMessage
                    ?: action.presenter.context
                        .getString(
                            R.string.city_currently_closed,
                            PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context)
                        ))
                    .substringBefore("400")
            )
        } else if ((throwable.localizedMessage
                ?: "") == "warehouse change"
        ) {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        } else {
            // Only this fallback hides the progress bar, because the other branches clear the app
            // or reload it instead.
            view.hideLinearProgressLoading()
            action.presenter.showMessagePop(action.presenter.showErrorMsgs(throwable.localizedMessage ?: ""))
        }
    }
}
