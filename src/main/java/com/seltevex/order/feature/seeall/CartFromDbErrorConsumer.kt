/*
 * Shows a failed cart read as a popup, built by the presenter from the error's localized message
 * or an empty string.
 */
package com.seltevex.order.feature.seeall

import io.reactivex.functions.Consumer

internal class CartFromDbErrorConsumer(val action: GetCartFromDbAction): Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        action.presenter.showMessagePop(action.presenter.showErrorMsgs(e?.localizedMessage ?: ""))
    }
}
