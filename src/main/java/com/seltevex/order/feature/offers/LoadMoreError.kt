/*
 * Shows any load-more failure as a popup, with the message mapped through showErrorMsgs.
 */
package com.seltevex.order.feature.offers

import io.reactivex.functions.Consumer

internal class LoadMoreError(private val action: LoadMoreOfferProductsAction) :
        Consumer<Throwable> {
    override fun accept(e: Throwable) {
        action.presenter.showMessagePop(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
    }

}
