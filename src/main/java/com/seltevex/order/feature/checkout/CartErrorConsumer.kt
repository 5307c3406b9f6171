/*
 * Turns cart-loading failures into view reactions by matching the error message, and the branches
 * are checked in order.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class CartErrorConsumer(private val cartAction: CartViewAction, private val view: CheckoutView) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        when {
            // Exact text match, so any change in wording falls through to the later branches.
            error.localizedMessage == "Session Expired! Please login to continue." -> {
                view.clearAllDataAndRelaodApp()
            }
            error.localizedMessage == "Cart is empty" -> {
                view.showErrorMsgAndReloadApp(error.localizedMessage)
            }
            (error.localizedMessage ?: "").contains("400") -> {
                PreferenceUtils.saveCartNumberToPreference(cartAction.presenter.context, "")
                val errorMsg = error.localizedMessage ?: cartAction.presenter.context.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(cartAction.presenter.context))
                view.showErrorMsgAndReloadApp(errorMsg.substringBefore("400"))
            }
            (error.localizedMessage ?: "") == "warehouse change" -> {
                // A warehouse mismatch also clears the stored cart number before the app reloads.
                PreferenceUtils.saveCartNumberToPreference(cartAction.presenter.context, "")
                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
            }
            else -> {
                // Unmatched errors keep the screen and show the error layout, using "Something
                // went wrong." when the message is null.
                view.hideSkeletonLoading()
                view.showErrorLayout(cartAction.presenter.showErrorMsgs(error.localizedMessage ?: "Something went wrong."))
            }
        }
    }
}
