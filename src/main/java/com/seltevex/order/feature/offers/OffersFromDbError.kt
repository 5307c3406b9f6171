/*
 * Handles database-offers failures: a message containing "query returned empty", matched
 * case-insensitively, shows "No data available."; any other failure hides the skeleton and shows
 * the mapped error text.
 */
package com.seltevex.order.feature.offers

import io.reactivex.functions.Consumer
import java.util.Locale

internal class OffersFromDbError(private val action: OffersFromDbAction,
                                 private val view: OffersView) :
        Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val errorMsg: String = (e.localizedMessage ?: "").toLowerCase(Locale.getDefault())
        if (errorMsg.contains("query returned empty")) {
            view.showErrorMsgInView("No data available.")

        } else {
            view.hideSkeletonLoading()
            view.showErrorMsgInView(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
        }
    }

}
