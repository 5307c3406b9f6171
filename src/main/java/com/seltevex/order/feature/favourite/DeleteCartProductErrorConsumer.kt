/*
 * Maps a failed delete-cart-product chain to UI reactions by comparing the error's localized
 * message against known texts. Session expiry clears data and reloads the app. "Cart is empty" and
 * any message containing "400" reset the stored cart number and show a reload message. "warehouse
 * change" shows a fixed reload message. Any other error hides loading and opens an error dialog.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class DeleteCartProductErrorConsumer(val outer: DeleteCartProductViewAction, val view: FavouriteView) :
    Consumer<Throwable> {

    override fun accept(it: Throwable) {
        // This runs before the message checks, so the delete button comes back whatever the
        // outcome.
        view.enableDeleteBtn(outer.position)

        if (it.localizedMessage == "Session Expired! Please login to continue.") {
            view.run {
                clearAllDataAndRelaodApp()
            }
        } else {
            // This check comes before the "400" test, so an empty-cart message that also contained
            // "400" would take this branch.
            if (it.localizedMessage == "Cart is empty") {
                PreferenceUtils.saveCartNumberToPreference(
                    outer.presenter.context,
                    ""
                )
                view.showErrorMsgAndReloadApp(it.localizedMessage)
            } else if (it.localizedMessage?.contains("400") == true) {
                PreferenceUtils.saveCartNumberToPreference(
                    outer.presenter.context,
                    ""
                )
                var msg: String? = null
                outer.presenter.context?.let {
                    msg = it.getString(
                        R.string.city_currently_closed,
                        PreferenceUtils.getWarehouseTitleFromPref(outer.presenter.context)
                    )
                }
                // The server message takes precedence over the localized fallback
                msg = it.localizedMessage ?: msg
                // For a message "Closed now 400 Bad Request", the view receives "Closed now ".
                view.showErrorMsgAndReloadApp(msg?.substringBefore("400"))
            } else {
                // Unlike the add-to-cart error handler, this branch leaves the stored cart number
                // untouched.
                if (it.localizedMessage ?: "" == "warehouse change") {
                    view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                } else {
                    view.run {
                        hideLoading()
                        showErrorDialog(outer.presenter.showErrorMsgs(it.localizedMessage ?: ""))
                    }
                }
            }
        }
    }
}
