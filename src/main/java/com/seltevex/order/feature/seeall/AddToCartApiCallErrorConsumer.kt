/*
 * Sorts add-to-cart failures by the throwable's localized message and picks the screen's reaction.
 * An exact session-expiry text clears data and reloads the app. A message containing "400", or the
 * exact text "warehouse change", wipes the saved cart number and reloads with a message. Anything
 * else re-enables the product's button and shows a popup.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

import kotlin.text.contains
import kotlin.text.substringBefore

internal class AddToCartApiCallErrorConsumer(private val action : AddToCartApiCallAction,
                                             private val view : SeeAllView) : Consumer<Throwable>{

    override fun accept(e: Throwable) {

        // This is an exact string match, so a reworded message falls through to the generic
        // branch.
        if (e.localizedMessage == "Session Expired! Please login to continue.") {

            view.enableBtn(action.position)
            view.clearAllDataAndRelaodApp()

        } else {

            if ((e.localizedMessage ?: "").contains("400") ) {

                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")


                val errorMsg: String = action.presenter.context?.getString(
                    R.string.city_currently_closed,
                    PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context)
                ).orEmpty()


                // The shown text is everything before the first "400", so "Bad request 400"
                // becomes "Bad request ".
                view.showErrorMsgAndReloadApp(
                    (e.localizedMessage ?: errorMsg).substringBefore(
                        "400"
                    )
                )

            } else {


                if ((e.localizedMessage ?: "") == "warehouse change") {

                    PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                    view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")

                } else {

                    view.enableBtn(action.position)
                    action.presenter.showMessagePop(action.presenter.showErrorMsgs((e.localizedMessage ?: "")))

                }

            }
        }
    }
}
