/*
 * Handles any failure of the guest sign-up chain by hiding the progress bar and re-enabling the
 * button. It reloads the app only on an exact session-expired message and otherwise shows the
 * message in a dialog.
 */
package com.seltevex.order.feature.order

import io.reactivex.functions.Consumer

class GuestSignUpError(
    private val view: OrderView
) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.hideProgressBarInBtn()
        view.enableSignUpBtn()
        if (t?.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            view.showErrorDialog(t?.localizedMessage ?: "")
        }
    }
}
