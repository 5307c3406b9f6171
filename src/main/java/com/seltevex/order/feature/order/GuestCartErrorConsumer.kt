/*
 * Maps a guest cart failure, by its message text, to one of four outcomes: a full data clear, a
 * reload with the server's text, a reload with a fixed warehouse message, or an error dialog.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class GuestCartErrorConsumer(
    private val action: GuestCartAction,
    private val view: OrderView
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // Only an exact match of this message clears all data.
        if (error.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if ((error.localizedMessage ?: "").contains("400")) {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            view.showErrorMsgAndReloadApp(
                (error.localizedMessage ?: action.presenter.context?.getString(
                    R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(
                        action.presenter.context
                    )
                ))
                    ?.substringBefore("400")
            )
        } else if (error.localizedMessage ?: "" == "warehouse change") {
            PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        } else {
            view.showErrorDialog(
                action.presenter.showErrorMsgs(
                    error.localizedMessage ?: ""
                )
            )
            // Only this branch hides the skeleton loading.
            view.hideSkeletonLoading()
        }
    }
}
