/*
 * Ends a failed guest load: it hides the loading skeleton and closes the bottom sheet with the
 * presenter's error text. Unlike the cart-and-detail error handler, it treats every message the
 * same way.
 */
package com.seltevex.order.feature.productdetail

import io.reactivex.functions.Consumer

@Suppress("NAME_SHADOWING")
internal class GuestLoginError(private val action: GuestLoginDetailAction,
                               private val view: ProductDetailView) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        view.hideSkeletonLoading()
        view.closeBottomSheet(action.presenter.showErrorMsgs(e.localizedMessage ?: ""))
    }
}
