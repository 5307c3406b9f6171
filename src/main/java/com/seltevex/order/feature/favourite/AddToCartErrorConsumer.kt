/*
 * Handles a failed add-to-cart request from the favourites screen by comparing the error's
 * localized message against known texts. A session-expired message clears data and reloads the
 * app. A message containing "400", or exactly "warehouse change", wipes the stored cart number and
 * shows a message that reloads the app. Any other error re-enables the row's add button and pops a
 * message formatted by the presenter. The row position and the presenter come from the
 * AddToCartApiCallAction this consumer was built for.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class AddToCartErrorConsumer(val outer: AddToCartApiCallAction, val view: FavouriteView) : Consumer<Throwable> {

    override fun accept(it: Throwable) {

        // This is an exact string comparison, so any change in the server wording sends the error
        // to the later branches.
        if (it.localizedMessage == "Session Expired! Please login to continue.") {
            view.run {
                hideLoading()
                clearAllDataAndRelaodApp()
            }
        } else {

            // The safe call combined with == true treats a null message as no match.
            if (it.localizedMessage?.contains("400") == true) {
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
                // Everything from "400" onward is cut off, so "City closed 400" becomes "City
                // closed ".
                view.showErrorMsgAndReloadApp(msg?.substringBefore("400"))
            } else {
                if (it.localizedMessage ?: "" == "warehouse change") {
                    PreferenceUtils.saveCartNumberToPreference(
                        outer.presenter.context,
                        ""
                    )
                    view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                } else {

                    // Only this branch re-enables the add button, because every other branch ends
                    // in a call that reloads the app or clears its data.
                    view.enableAddBtn(outer.position)
                    outer.presenter.showMessagePop(outer.presenter.showErrorMsgs(it.localizedMessage ?: ""))
                }
            }
        }
    }
}
