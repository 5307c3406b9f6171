/*
 * Handles a failed delete-cart chain by re-enabling the row's delete button, then choosing a
 * recovery based on the error message text.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

internal class DeleteCartErrorConsumer(private val action: DeleteCartViewAction, private val view: SeeAllView)
    : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // This runs before any branch, so the button is restored even when the app reloads.
        view.enableDeleteBtn(action.position)
        when {
            // Branches are tested in order, so an exact session-expired message wins. After that,
            // any message containing "400" clears the stored cart number and reports the warehouse
            // city as closed.
            e.localizedMessage == "Session Expired! Please login to continue." -> view.clearAllDataAndRelaodApp()
            (e.localizedMessage?:"").contains("400") -> {
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                view.showErrorMsgAndReloadApp(action.presenter.context?.getString(R.string.city_currently_closed,
                        PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context)))
            }
            (e.localizedMessage?:"") == "warehouse change" -> {
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
            }
            else -> {
                // Only this fallback hides the loading indicator; the other branches reload or
                // reset the app instead.
                view.hideLoading()
                view.showErrorDialog(action.presenter.showErrorMsgs(e.localizedMessage?:""))
            }
        }
    }
}
