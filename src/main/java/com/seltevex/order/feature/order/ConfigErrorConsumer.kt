/*
 * Shows a failed config request in an error dialog; nothing else is reset, since
 * ConfigFromApiAction shows no loading view.
 */
package com.seltevex.order.feature.order

import io.reactivex.functions.Consumer

class ConfigErrorConsumer(
    private val action: ConfigFromApiAction,
    private val view: OrderView
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        view.showErrorDialog(action.presenter.showErrorMsgs(error.localizedMessage ?: ""))
    }
}
