/*
 * Sorts cart-update failures by message, checking in order: session expiry, any message containing
 * "400", a "warehouse change" message, and everything else.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

internal class UpdateCartError(private val action: UpdateCartFromSearchAction,
                               private val view: OffersView) :
        Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Needs an exact message match; clears all data and reloads the app.
        if (e.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if (e.localizedMessage?.contains("400") == true) {
            // The stored cart number is reset before reloading; the text shown is what precedes
            // "400", so "Closed 400 Bad" shows "Closed ".
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            // The server message takes precedence over the local "city closed" text
            val errorMessage = e.localizedMessage
                    ?: action.presenter.context?.getString(R.string.city_currently_closed,
                            PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context))
            view.showErrorMsgAndReloadApp(errorMessage?.substringBefore("400"))
        } else if ((e.localizedMessage ?: "") == "warehouse change") {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        } else {
            // Other failures toast the mapped message and restore the item's previous quantity at
            // its list position.
            view.showToast(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
            view.setPrevQntyOnUpdateError(action.previousQuantity, action.position)
        }
    }

}
