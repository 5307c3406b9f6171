/*
 * Handles a failed profile-login chain by turning the error's localized message into a screen
 * state. It first hides loading and re-enables the login button, so every outcome leaves the
 * button usable. It then checks for two exact messages, each of which ends handling at once. After
 * that it runs substring checks in order, and the first match wins.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

import java.util.Locale

class ProfileLoginErrorConsumer(private val action: ProfileLoginViewAction<*>, private val mainView: MainView) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        mainView.hideLoading()
        mainView.enableLoginBtn()
        when (e.localizedMessage) {
            "warehouse change" -> {
                mainView.restartApp("")
                return
            }
            "Session Expired! Please login to continue." -> {
                mainView.clearAllDataAndRelaodApp()
                return
            }
        }
        when {
            // Host, connect and read failures all show the slow-network text through the refresh
            // view; only the connect and read checks ignore case.
            e.localizedMessage?.contains("Unable to resolve host") == true -> {
                mainView?.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
            }
            e.localizedMessage?.toLowerCase(Locale.getDefault())?.contains("failed to connect") == true -> {
                mainView?.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
            }
            e.localizedMessage?.toLowerCase(Locale.getDefault())?.contains("read error") == true -> {
                mainView?.showRefresh(action.presenter.context?.getString(R.string.error_slow_network))
            }
            (e.localizedMessage ?: "").contains("400") -> {
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                // The shown text is everything before "400", so "City closed 400" becomes "City
                // closed ". The saved cart number is cleared to an empty string first.
                mainView.showErrorMsgAndReloadApp((e.localizedMessage ?: (action.presenter.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context))
                        ?: "")).substringBefore("400"))
            }
            e.localizedMessage ?: "" == "warehouse change" -> {
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                mainView.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
            }
            else -> {
                // Any other message goes through the presenter's showErrorMsgs, with a fixed
                // fallback text when the message is null.
                mainView.showRefresh(action.presenter.showErrorMsgs(e.localizedMessage
                        ?: "Something went wrong."))
            }
        }
    }
}
