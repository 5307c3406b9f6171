/*
 * Handles a failed add-to-cart by re-enabling the item's button, then picking one response from
 * the error's message text. An exact session-expired message clears all data and reloads the app.
 * Text containing "400", or exactly "warehouse change", blanks the saved cart number and shows a
 * message before reloading. Any other error goes through the presenter's message mapping into a
 * popup.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class AddToCartErrorConsumer(val outer: AddToCartAction,val view: SubCategoryView) : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        // This runs before any branch, so every error path gets the button back.
        view.enableBtn(outer.position)
        if (t.localizedMessage=="Session Expired! Please login to continue.")
            view.clearAllDataAndRelaodApp()
        else if ((t.localizedMessage ?: "").contains("400")){
            PreferenceUtils.saveCartNumberToPreference(outer.presenter.context,"")
            val closedMsg: String = outer.presenter.context?.getString(R.string.city_currently_closed,PreferenceUtils.getWarehouseTitleFromPref(outer.presenter.context))!!
            // Show the server text before the "400" code, or the city-closed text as fallback
            val msg = (t.localizedMessage?:closedMsg).substringBefore("400")
            view.showErrorMsgAndReloadApp(msg)
        }
        else if ((t.localizedMessage ?: "")=="warehouse change"){
            PreferenceUtils.saveCartNumberToPreference(outer.presenter.context,"")
            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
        }
        else{
            outer.presenter.showMessagePop(outer.presenter.showErrorMsgs(t.localizedMessage ?: ""))
        }

    }
}
