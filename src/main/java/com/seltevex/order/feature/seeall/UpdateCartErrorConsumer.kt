/*
 * Sorts a failed cart update by its exception message into one of four reactions: full reset,
 * error-and-reload, warehouse mismatch, or a local rollback. Only the last one keeps the screen as
 * it is, restoring the row through the position and quantity held by UpdateCartAction.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

internal class UpdateCartErrorConsumer(private val action: UpdateCartAction, private val view: SeeAllView) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // Needs an exact string match; any other session message falls through to the checks
        // below.
        if (e?.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            // Also clears the saved cart number before reloading.
            if ((e?.localizedMessage ?: "").contains("400")) {
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
                val cityClosedMsg = action.presenter.context?.getString(R.string.city_currently_closed,
                        PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context))
                // Shows only the text before "400", so a message like "Closed 400" is shown as
                // "Closed ".
                view.showErrorMsgAndReloadApp((e.localizedMessage ?: cityClosedMsg)?.substringBefore("400"))
            } else if (e?.localizedMessage ?: "" == "warehouse change") {
                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
            } else {
                // Restores the earlier quantity before the toast, then hides the skeleton loader
                // the update showed.
                view.setPreviousQuantityOnError(action.previousQuantity, action.position)
                view.showToast(action.presenter.showErrorMsgs(e?.localizedMessage ?: ""))
                view.hideSkeletonLoading()
            }
        }
    }


}
