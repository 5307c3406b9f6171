/*
 * Handles a failed un-favourite request. A session-expired message clears data and reloads the
 * app. Any other error is shown as a popup formatted by the presenter.
 */
package com.seltevex.order.feature.favourite

import io.reactivex.functions.Consumer

class DeleteFavErrorConsumer(val outer: DeleteFavViewAction, val view: FavouriteView) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        // This is an exact match, and a null message falls through with an empty string passed for
        // formatting.
        if (it.localizedMessage == "Session Expired! Please login to continue.") {
            view.run {
                clearAllDataAndRelaodApp()
            }
        } else {
            view.showMessagePop(
                outer.presenter.showErrorMsgs(it.localizedMessage ?: "")
             )
        }
    }

}
