/*
 * Handles a failure of the address and payment chain: a session-expired message clears all data
 * and reloads the app, and any other error is shown as a toast.
 */
package com.seltevex.order.feature.checkout

import io.reactivex.functions.Consumer

class AddressAndPaymentMethodsErrorConsumer(private val viewAction: AddressAndPaymentMethodViewAction, private val view: CheckoutView) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (error.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            // A null message is passed to showErrorMsgs as an empty string.
            view.showToast(viewAction.presenter.showErrorMsgs(error.localizedMessage ?: ""))
            view.hideSkeletonLoading()
        }
    }
}
