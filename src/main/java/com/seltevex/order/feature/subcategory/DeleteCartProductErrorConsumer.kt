/*
 * Handles a failed cart-product delete with the same message branches as the add-to-cart error
 * handler. It re-enables the delete button instead. In the fallback case it hides loading and
 * shows a dialog rather than a popup.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class DeleteCartProductErrorConsumer(val outer: SubCategoryPresenterDeleteCartProduct,
                                                 val view: SubCategoryView) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // This runs before branching, so every error path, the reload paths included, restores the
        // button that SubCategoryPresenterDeleteCartProduct disabled.
        view.enableDeleteBtn(outer.position)
        if (t.localizedMessage=="Session Expired! Please login to continue.")
            view.clearAllDataAndRelaodApp()
        else if ((t.localizedMessage ?: "").contains("400")){
            PreferenceUtils.saveCartNumberToPreference(outer.presenter.context,"")
            val closedMsg: String = outer.presenter.context?.getString(R.string.city_currently_closed,PreferenceUtils.getWarehouseTitleFromPref(outer.presenter.context))!!
            // Show the server text before the "400" code, or the city-closed text as fallback
            val msg = (t.localizedMessage?:closedMsg).substringBefore("400")
            // A message of "City closed 400 Bad Request" shows "City closed ". A message that
            // starts with "400" shows an empty string.
            view.showErrorMsgAndReloadApp(msg)
        }
        else if ((t.localizedMessage ?: "")=="warehouse change"){
            PreferenceUtils.saveCartNumberToPreference(outer.presenter.context,"")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        }
        else{
            view.hideLoading()
            view.showErrorDialog(outer.presenter.showErrorMsgs(t.localizedMessage ?: ""))
        }

    }
}
