/*
 * Hides the skeleton loader and closes the bottom sheet with the presenter's error text; an error
 * with no message passes an empty string.
 */
package com.seltevex.order.feature.productdetail

import io.reactivex.functions.Consumer

internal class AddCartQntyErrorConsumer(private val parent: AddCartQntyAction,
                                        private val productView: ProductDetailView) : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        productView.hideSkeletonLoading()
        productView.closeBottomSheet(parent.presenter.showErrorMsgs(error?.localizedMessage?:""))
    }
}
