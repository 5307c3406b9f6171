/*
 * Handles errors from the database favourites chain and hides the skeleton in both branches.
 */
package com.seltevex.order.feature.favourite

import io.reactivex.functions.Consumer
import java.util.Locale

class FavFromDbErrorConsumer(private val action: FavFromDbAction, private val view: FavouriteView) :
    Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // This check ignores case and looks for a substring, so "Query returned empty result set"
        // matches and shows the fixed "No data available." text. A null message becomes empty and
        // goes to the else branch.
        if (e.localizedMessage.orEmpty()
                .lowercase(Locale.getDefault())
                .contains("query returned empty")
        ) {
            view.hideSkeletonLoading()
            view.showErrorMsgInView("No data available.")
        } else {
            view.hideSkeletonLoading()
            view.showErrorMsgInView(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
        }
    }
}
