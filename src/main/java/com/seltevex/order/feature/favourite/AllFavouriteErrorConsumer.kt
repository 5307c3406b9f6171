/*
 * Handles any error from the server favourites chain. Only an exact session-expired message clears
 * all data and reloads the app. Every other error hides the skeleton and shows the presenter's
 * text for it, and a null message is passed on as an empty string.
 */
package com.seltevex.order.feature.favourite

import io.reactivex.functions.Consumer

class AllFavouriteErrorConsumer(private val action: AllFavouriteAction,private val view: FavouriteView): Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            view.hideSkeletonLoading()
            view.showErrorMsgInView(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
        }
    }
}
