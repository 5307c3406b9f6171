/*
 * Handles a failure of the cart-and-products chain. An exact session-expiry message resets the
 * app, and any other error hides the skeleton and shows the presenter's error text in a popup.
 */
package com.seltevex.order.feature.subcategory

import io.reactivex.functions.Consumer

class CartAndProductsErrorConsumer(private val action: CartAndProductsAction, private val view: SubCategoryView) : Consumer<Throwable?> {
    override fun accept(error: Throwable?) {
        // An expired session wipes local data and restarts the app
        if (error?.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            view.hideSkeletonLoading()
            // A null error or message is passed on as an empty string.
            action.presenter.showMessagePop(action.presenter.showErrorMsgs(error?.localizedMessage ?: ""))
        }
    }

}
