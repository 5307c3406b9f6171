/*
 * Handles a failed associate call from the order screen. It first restores the login controls,
 * then lets the error's localized message pick one reaction: the session-expired text, then any
 * message containing 400, then the warehouse-change text, and otherwise a generic error dialog.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.text.contains
import kotlin.text.substringBefore

class OrderPresenterAssociateApiCallErrorConsumer<T>(
        val action: AssociateApiCallViewAction,
        val view: OrderView
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        view.hideLoginProgressLoading()
        view.enableLoginBtn()
        // Exact match only. This message wipes all data and reloads the app instead of showing an
        // error.
        if (t.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if ((t.localizedMessage
                        ?: "").contains("400")) {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            val msg = action.presenter.context?.getString(
                    R.string.city_currently_closed,
                    PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context)
            )
            // Only the text before the first 400 is shown, so "City closed 400 Bad Request"
            // appears as "City closed ".
            view.showErrorMsgAndReloadApp( (t.localizedMessage?:msg)?.
                    substringBefore("400"))

        } else if ((t.localizedMessage ?: "") == "warehouse change") {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")

        } else {
            view.showErrorDialog(action.presenter.showErrorMsgs(t.localizedMessage ?: ""))
        }
    }
}
