/*
 * Turns a failed cart refresh into a screen reaction, choosing by the exception's localized
 * message. Two exact messages restart the app or wipe data and reload it, and return at once.
 * Otherwise substring checks choose between a slow-network retry prompt, a cart reset with a
 * reloading error, and a retry prompt using the presenter's formatted message.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import java.util.Locale

class CartErrorConsumer(private val action: CartViewAction, private val view: MainView) : Consumer<Throwable> {
    override  fun accept(t: Throwable) {

        when (t.localizedMessage) {
            "warehouse change"-> {
                view.restartApp("")
                return
            }
            "Session Expired! Please login to continue." -> {
                view.clearAllDataAndRelaodApp()
                return
            }
        }

        // This check is case-sensitive, while the next two lowercase the message with the default
        // locale, so "Failed to connect" and "Read error" match as well.
        if ((t.localizedMessage ?: "").contains("Unable to resolve host")) {
            view.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
        } else if ((t.localizedMessage ?: "").toLowerCase(Locale.getDefault()).contains("failed to connect")) {
            view.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
        } else if ((t.localizedMessage ?: "").toLowerCase(Locale.getDefault()).contains("read error")) {
            view.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
        } else if ((t.localizedMessage ?: "").contains("400")) {
            // Clears the stored cart number before the reload.
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
           var errorMsg = action.presenter.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context))
            t.localizedMessage?.let {
                errorMsg = it
            }
            // Text from "400" onward is cut off, so "City closed 400 Bad Request" shows as "City
            // closed ".
            view.showErrorMsgAndReloadApp(errorMsg?.substringBefore("400"))
        } else if ((t.localizedMessage ?: "") == "warehouse change") {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        } else {
            // Fallback for all other messages; a null message becomes "" before formatting.
            view.showRefresh(action.presenter.showErrorMsgs(t.localizedMessage ?: ""))
        }
    }
}
