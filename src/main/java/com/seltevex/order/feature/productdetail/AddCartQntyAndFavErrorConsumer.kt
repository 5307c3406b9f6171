/*
 * Routes stream errors by their exact message text. An expired session clears all data and reloads
 * the app. "warehouse change" clears the saved cart number and reloads with a notice. Any other
 * error hides the loader and closes the bottom sheet with the presenter's error text.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

internal class AddCartQntyAndFavErrorConsumer(private val parent: AddCartQntyAndFavAction,
                                              private val productView: ProductDetailView) : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        if (error?.localizedMessage == "Session Expired! Please login to continue.") {
            productView.clearAllDataAndRelaodApp()
        } else if (error?.localizedMessage?:"" == "warehouse change") {
            PreferenceUtils.saveCartNumberToPreference(parent.presenter.context, "")
            productView.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        } else {
            productView.hideSkeletonLoading()
            productView.closeBottomSheet(parent.presenter.showErrorMsgs(error?.localizedMessage?:""))
        }
    }
}
