/*
 * Shows any failure in the more-products chain as a toast with the presenter-formatted message.
 */
package com.seltevex.order.feature.seeall

import io.reactivex.functions.Consumer

internal class GetMoreProductsErrorConsumer(val action: GetMoreProductsAction, val view: SeeAllView): Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        view.showToast(action.presenter.showErrorMsgs(e?.localizedMessage ?: ""))
    }
}
