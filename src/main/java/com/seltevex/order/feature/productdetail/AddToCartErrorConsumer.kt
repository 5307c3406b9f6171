/*
 * Handles a failed add-to-cart stream by re-enabling the add button and then choosing one reaction
 * from the error's localized message text. The exact session-expired text clears all data and
 * reloads the app. A message containing "400", or exactly "warehouse change", clears the saved
 * cart number and reloads with a message. Any other message is mapped by the presenter and shown
 * in a dialog.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class AddToCartErrorConsumer(private val parent: AddToCartAction,
                             private val view: ProductDetailView): Consumer<Throwable> {


    override fun accept(t: Throwable?) {
        // Runs before any branch, so the button is usable again whatever the error was.
        view.enableAddBtn()
        if(t!!.localizedMessage == "Session Expired! Please login to continue."){
            view.clearAllDataAndRelaodApp()
        }else{
            // Matches "400" anywhere in the text, so "Bad request 400: closed" takes this branch.
            if (t.localizedMessage.orEmpty().contains("400")) {
                PreferenceUtils.saveCartNumberToPreference(
                    parent.presenter.context,
                    ""
                )

                val msg = t.localizedMessage ?: parent.presenter.context?.getString(
                    R.string.city_currently_closed,
                    PreferenceUtils.getWarehouseTitleFromPref(parent.presenter.context)
                )
                // Keeps only the text before the first "400", so "Item unavailable 400" is shown
                // as "Item unavailable ".
                view.showErrorMsgAndReloadApp(msg?.substringBefore("400"))
            }else{

                // Compared exactly after orEmpty, so a null message falls through to the dialog
                // branch as an empty string.
                if(t.localizedMessage.orEmpty()=="warehouse change"){
                    PreferenceUtils.saveCartNumberToPreference(parent.presenter.context, "")

                    view.showErrorMsgAndReloadApp(t.localizedMessage)

                }else{
                    view.showErrorDialog(parent.presenter.showErrorMsgs(t.localizedMessage
                            .orEmpty()))
                }
            }

        }

    }
}
