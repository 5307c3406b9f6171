/*
 * Shows a popup with the presenter's error text when reading the stored cart fails, using an empty
 * message for null.
 */
package com.seltevex.order.feature.subcategory

import io.reactivex.functions.Consumer

class CartFromDbErrorConsumer(private val action: CartFromDbAction) : Consumer<Throwable?> {
    override fun accept(error: Throwable?) {
        action.presenter.showMessagePop(action.presenter.showErrorMsgs(error?.localizedMessage ?: ""))
    }

}
