/*
 * Handles a failed delete chain with the same ordered message checks as the add error path,
 * comparing a null message as empty text.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class DeleteCartErrorConsumer(private val action: DeleteCartViewAction, private val view: SearchProductView) : Consumer<Throwable>{
    override fun accept(e: Throwable) {
        // The button is re-enabled before any check, so delete is usable again on every branch,
        // including the ones that reload the app.
        view.enableDeleteBtn(action.position)
        if (e.localizedMessage== "Session Expired! Please login to continue."){
            view.clearAllDataAndRelaodApp()
        }else{
            // Any message containing "400" clears the stored cart number and shows only the text
            // before it, so "Closed 400" becomes "Closed ".
            if ((e.localizedMessage?:"").contains("400")){
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context,"")
                val msg = action.presenter.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context))
                // Only the text before the status code is shown
                view.showErrorMsgAndReloadApp((e.localizedMessage?:msg)?.substringBefore("400"))
            }else{
                if ((e.localizedMessage?:"")== "warehouse change"){
                    PreferenceUtils.saveCartNumberToPreference(action.presenter.context,"")
                    view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                }else {
                    // The fallback also hides the linear progress bar before showing the error
                    // dialog.
                    view.hideLinearProgressLoading()
                    view.showErrorDialog(action.presenter.showErrorMsgs(e.localizedMessage?:""))
                }
            }

        }
    }

}
