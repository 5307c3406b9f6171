/*
 * Handles a failed update-cart-from-favourites chain by branching on the exception's localized
 * message. A session-expiry message clears everything and reloads the app. A message containing
 * "400" or the text "warehouse change" clears the stored cart number and reloads the app with an
 * error. Any other error restores the quantity previously shown for that row and shows a toast.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class UpdateCartFromFavFailure(private val action: UpdateCartFromFavAction,
    private val view: FavouriteView
) : Consumer<Throwable>
{
    override fun accept(exception: Throwable?)
    {
        if (exception?.localizedMessage == "Session Expired! Please login to continue.") {
            view.clearAllDataAndRelaodApp()
        } else {
            if ((exception?.localizedMessage ?: "").contains("400")) {
                var cartCount = ""
                // An empty string is saved as the cart number before the reload.
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, cartCount)
                var errorMsg = action.presenter.context?.getString(R.string.city_currently_closed,
                    PreferenceUtils.getWarehouseTitleFromPref(action.presenter.context))
                errorMsg = exception?.localizedMessage ?: errorMsg
                // The message is cut at the first "400", so "City closed 400" is shown as "City
                // closed ".
                view.showErrorMsgAndReloadApp(errorMsg?.substringBefore("400"))
            } else if ((exception?.localizedMessage?:"") == "warehouse change") {
                var cartCount = ""
                PreferenceUtils.saveCartNumberToPreference(action.presenter.context, cartCount)
                var errorMsg = "Your cart is in different warehouse."
                view.showErrorMsgAndReloadApp(errorMsg)
            }else{
                // The row at action.position goes back to action.previousQuantity, so the list
                // does not keep the quantity that failed.
                view.showPreviousQntyIfUpdateError(action.previousQuantity, action.position)
                view.showToast(action.presenter.showErrorMsgs(exception?.localizedMessage?:""))
            }
        }
    }
}
