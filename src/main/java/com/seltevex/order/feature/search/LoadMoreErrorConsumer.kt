/*
 * Error handler for the load-more chain: a session-expired message clears and reloads the app, and
 * any other error hides the progress bar and shows a toast.
 */
package com.seltevex.order.feature.search

import io.reactivex.functions.Consumer

class LoadMoreErrorConsumer(private val action: LoadMoreSearchResultsAction, private val view: SearchProductView): Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            view.hideLinearProgressLoading()
            view.showToast(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
        }
    }
}
