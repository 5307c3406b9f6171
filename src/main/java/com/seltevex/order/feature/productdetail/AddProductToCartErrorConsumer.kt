/*
 * Shows the presenter's error text in a dialog, passing an empty string when the error carries no
 * message.
 */
package com.seltevex.order.feature.productdetail

import io.reactivex.functions.Consumer

internal class AddProductToCartErrorConsumer(private val parent: AddProductToCartAction,
                                             private val productView: ProductDetailView
) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        productView.showErrorDialog(parent.presenter.showErrorMsgs(error?.localizedMessage ?: ""))
    }
}
