/*
 * Shows a failed unfavourite call in a popup, using the presenter's text for the error's localized
 * message, or for an empty string when that is null.
 */
package com.seltevex.order.feature.productdetail

import io.reactivex.functions.Consumer

class DeleteFavErrorConsumer(private val parent: DeleteFavViewAction,
                             private val view: ProductDetailView): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.showMessagePop(parent.presenter.showErrorMsgs(t?.localizedMessage.orEmpty()))

    }
}
