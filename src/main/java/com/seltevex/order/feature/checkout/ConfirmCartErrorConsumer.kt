/*
 * Maps a failure from any step of the confirm-cart chain to a view reaction. It tests the error
 * message in a fixed order, so "Cart is empty" is matched before the 400 check, and the first
 * match wins.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class ConfirmCartErrorConsumer(private val action: ConfirmCartAction, private val view: CheckoutView) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if (throwable.localizedMessage == "Cart is empty") {
            view.showErrorMsgAndReloadApp(throwable.localizedMessage)
        } else if (throwable.localizedMessage.orEmpty().contains("400")) {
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
            // Every unmatched error keeps the screen open, hiding the progress bar that
            // ConfirmCartAction showed and showing the presenter's formatted text.
            view.hideLinearProgressLoading()
            action.presenter.showMessagePop(action.presenter.showErrorMsgs(throwable.localizedMessage ?: ""))
        }
    }
}
