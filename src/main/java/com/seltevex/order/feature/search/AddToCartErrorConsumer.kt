/*
 * Handles a failed add-to-cart chain by checking the error's localized message against fixed cases
 * in order. The first match wins, and a null message is compared as empty text.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class AddToCartErrorConsumer(private val action: AddToCartViewAction, private val view: SearchProductView) : Consumer<Throwable>{
    override fun accept(e: Throwable) {
        if (e.localizedMessage== "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        }else{
            // A message holding "400" anywhere clears the stored cart number and reloads the app.
            // Only the part before "400" is shown, so "Closed today 400" shows "Closed today ".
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
                    // Only this fallback re-enables the add button; the other branches reload the
                    // app instead.
                    view.enableAddBtn(action.position)
                    action.presenter.showMessagePop(action.presenter.showErrorMsgs(e.localizedMessage?:""))
                }
            }
        }
    }
}
