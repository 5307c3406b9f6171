/*
 * Turns a failed associate chain into a screen response by matching the throwable's localized
 * message. Exact texts clear data or restart the app. Network texts show a refresh prompt. Texts
 * containing 400 clear the stored cart number and reload with an error. Anything else goes through
 * the presenter's message formatter.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import java.util.Locale
import kotlin.text.contains
import kotlin.text.substringBefore

class AssociateApiCallErrorConsumer(private val action: AssociateApiCallAction, private val view: MainView) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // These run first so that every branch below leaves the login button usable and the
        // loading indicator hidden.
        view.enableLoginBtn()
        view.hideLoading()
        // Exact matches are checked first; a null message matches neither case and falls through
        // to the substring checks.
        when(t.localizedMessage){
            "Session Expired! Please login to continue." -> {
                view.clearAllDataAndRelaodApp()
                return
            }
            "warehouse change" -> {
                view.restartApp("")
                return
            }
        }
        when {
            t.localizedMessage?.contains("Unable to resolve host") == true -> {
                view.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
                return
            }
            // The message is lowercased, so "Failed to connect" and "failed to connect" both
            // match, whereas the host check above is case-sensitive.
            t.localizedMessage?.lowercase(Locale.getDefault())?.contains("failed to connect") == true -> {
                view.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
                return
            }
            t.localizedMessage?.lowercase(Locale.getDefault())?.contains("read error") == true -> {
                view.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
                return
            }
            // For the message "Bad request 400", the cart number is cleared and "Bad request " is
            // shown; any text after the first "400" is dropped.
            t.localizedMessage?.contains("400") == true -> {
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                val defaultResponse = action.presenter.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context))
                view.showErrorMsgAndReloadApp(t.localizedMessage?.substringBefore("400")
                        ?: defaultResponse)
                return
            }
            (t.localizedMessage ?: "") == "warehouse change" -> {
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                return
            }
        }
        view.showRefresh(action.presenter.showErrorMsgs(t.localizedMessage ?: ""))
    }
}
