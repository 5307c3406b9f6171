/*
 * Handles a failure anywhere in the delete-cart chain. The delete button at the row's position is
 * re-enabled first. The localized message then decides what happens: session expiry clears data
 * and reloads, and "Product was not found" shows nothing more. Text containing 400, or the
 * warehouse-change message, clears the stored cart number and reloads with a message.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.text.contains
import kotlin.text.substringBefore

class OrderPresenterDeleteCartProductErrorConsumer<T>(
        val action: OrderPresenterDeleteCartProductAction<*>,
        val view: OrderView
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        view.enableDeleteBtn(action.position)
        if (t.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else if (t.localizedMessage != "Product was not found") {
            if ((t.localizedMessage
                            ?: "").contains("400")) {
                PreferenceUtils.saveCartNumberToPreference(action.context, "")
                val msg = action.context?.getString(
                        R.string.city_currently_closed,
                        PreferenceUtils.getWarehouseTitleFromPref(action.context)
                )
                // Only the part before the first 400 is shown, so "Closed today 400" becomes
                // "Closed today ".
                view.showErrorMsgAndReloadApp( (t.localizedMessage?:msg)?.
                        substringBefore("400"))
            } else if ((t.localizedMessage ?: "") == "warehouse change") {
                PreferenceUtils.saveCartNumberToPreference(action.context, "")
                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
            } else {
                // A null message also ends up here and is passed on as an empty string.
                view.showErrorDialog(action.presenter.showErrorMsgs(t.localizedMessage ?: ""))
            }
        }
    }
}
