/*
 * Ends a failed app-category load by hiding the skeleton and toasting a message built from the
 * error text, or from an empty string when there is none.
 */
package com.seltevex.order.feature.seeall

import io.reactivex.functions.Consumer

internal class AppCategoryErrorConsumer(private val action: AppCategoryAction, private val view: SeeAllView)
    : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        view.hideSkeletonLoading()
        view.showToast(action.presenter.showErrorMsgs(e.localizedMessage?:""))
    }
}
