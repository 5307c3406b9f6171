/*
 * Handles failures of the cart-and-detail chain by matching the exact text of the error message. A
 * session-expired message clears the app data and reloads it. A warehouse-change message resets
 * the saved cart number and reloads with a notice. Any other error hides the loading skeleton and
 * closes the bottom sheet with the presenter's error text.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

/*
 * Catching error when api failure.
 */
@Suppress("NAME_SHADOWING")
internal class CartAndProductDetailError(private val action: CartAndProductDetailAction,
                                         private val view: ProductDetailView) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Matches by exact string equality, so a message that differs even slightly falls through
        // to the general branch. A null message never matches either special case.
        when {
            /*session expired exception*/
            e.localizedMessage == "Session Expired! Please login to continue." -> view.clearAllDataAndRelaodApp()
            /*cart warehouse change exception*/
            e.localizedMessage ?: "" == "warehouse change" -> {
                // Overwrites the cart number kept in preferences before the app is reloaded.
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
            }
            /*any other exception*/
            else -> {
                view.hideSkeletonLoading()
                // A throwable without a message is passed on as an empty string to showErrorMsgs.
                view.closeBottomSheet(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
            }
        }
    }

}
