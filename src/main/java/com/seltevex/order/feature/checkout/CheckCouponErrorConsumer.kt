/*
 * Handles a failed coupon check by exact match on the error message. An expired session clears
 * data and a missing cart reloads with the message. Any other error hides the progress bar and
 * shows the presenter's formatted text in a popup.
 */
package com.seltevex.order.feature.checkout

import io.reactivex.functions.Consumer

class CheckCouponErrorConsumer(private val cartCouponCodeAction: CheckCouponCodeAction, private val view: CheckoutView) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if (throwable.localizedMessage == "Cart is not available") {
            view.showErrorMsgAndReloadApp(throwable.localizedMessage)
        } else {
            view.hideLinearProgressLoading()
            cartCouponCodeAction.presenter.showMessagePop(cartCouponCodeAction.presenter.showErrorMsgs(throwable.localizedMessage ?: ""))
        }
    }

}
