/*
 * Shows a failed add-to-favourite call in a popup, using the presenter's text for the error's
 * localized message, or for an empty string when that is null.
 */
package com.seltevex.order.feature.productdetail

import io.reactivex.functions.Consumer

class AddToFavErrorConsumer(private val parent: AddToFavViewAction,
                            private val view: ProductDetailView): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.showMessagePop(parent.presenter.showErrorMsgs(t?.localizedMessage.orEmpty()))

    }
}
