/*
 * Error handler for updating a cart item from search. It tells apart four cases: an expired
 * session, a message containing "400", a warehouse change, and any other error. The first three
 * clear or reload the app, the middle two after blanking the stored cart number, and the last
 * restores the old quantity.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class UpdateCartErrorConsumer(private val action: UpdateCartFromSearchAction, private val view: SearchProductView): Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            if ((e.localizedMessage ?: "").contains("400")) {
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                var msg = action.presenter.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context))
                e.localizedMessage?.let { msg = it }
                // Only the text before "400" is shown, so a message "City closed 400" becomes
                // "City closed ".
                view.showErrorMsgAndReloadApp(msg?.substringBefore("400"))
            } else {
                if ((e.localizedMessage ?: "") == "warehouse change") {
                    PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                    view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                } else {
                    view.showToast(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
                    // Puts the item's previous quantity back at its list position, since the
                    // server update failed.
                    view.setPrevQntyOnUpdateError(action.previousQuantity, action.position)
                }
            }
        }
    }
}
