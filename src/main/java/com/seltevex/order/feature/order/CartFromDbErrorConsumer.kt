/*
 * Shows a failure of the database cart chain in an error dialog and hides the skeleton loading
 * that CartFromDbAction showed.
 */
package com.seltevex.order.feature.order

import io.reactivex.functions.Consumer

class CartFromDbErrorConsumer(
    private val action: CartFromDbAction,
    private val view: OrderView
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        view.showErrorDialog(action.presenter.showErrorMsgs(error.localizedMessage ?: ""))
        view.hideSkeletonLoading()
    }
}
