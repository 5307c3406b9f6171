/*
 * Runs one cart-quantity update for the sub-category screen. It fetches a token and passes it
 * through three chained functions that share two Ref holders, one seeded with an empty CartProduct
 * and one with an empty user id, and it hands the result to UpdateCartSuccessConsumer. Errors are
 * sorted by their message. An expired session clears data and reloads. A message containing 400,
 * or a warehouse change, clears the saved cart number and reloads with a message. Any other error
 * shows a toast and puts back the row's previous quantity.
 */
package com.seltevex.order.feature.subcategory

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.subscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class UpdateCartAction(
    val presenter: SubCategoryPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val txvView: View,
    val quantity: String,
    val note: String,
    val warehouseId: Int,
    val cartProductId: Int,
    val updatePos: Int,
    val prevQnty: Int
) :
    MvpBasePresenter.ViewAction<SubCategoryView> {
    override fun run(view: SubCategoryView) {
        // Seeded with a fresh CartProduct, so the holder is never null when a later step or the
        // success consumer reads it.
        var typeRef = Ref.ObjectRef<Any>()
        typeRef.element = CartProduct()
        val userIdRef = Ref.ObjectRef<Any>()
        userIdRef.element = ""
        presenter.mainInteractor
            ?.getToken(view.appDatabase, presenter.context, eventLogs, activity, txvView, "Sub Category")
            ?.flatMap(UpdateCartProductFunction(this, userIdRef))
            ?.flatMap(
                UpdatedCartProductFunction(
                    this,
                    typeRef,
                    view
                )
            )
            ?.flatMap(
                SaveCartProductFunction(
                    this,
                    typeRef,
                    view
                )
            )
            .subscription
            ?.subscribe( UpdateCartSuccessConsumer( view,typeRef),
                { error ->
                    if (error.localizedMessage.equals("Session Expired! Please login to continue.")) {
                        view.clearAllDataAndRelaodApp()
                    } else if ((error.localizedMessage?:"").contains("400")){
                        PreferenceUtils.saveCartNumberToPreference(presenter.context,"")
                        // Only the text before "400" is shown; for example, "Closed now 400 Bad"
                        // becomes "Closed now ".
                        view.showErrorMsgAndReloadApp((error.localizedMessage?: presenter.context?.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(presenter.context)))?.substringBefore("400"))
                    } else if ((error.localizedMessage?:"") == "warehouse change") {
                        PreferenceUtils.saveCartNumberToPreference(presenter.context,"")
                        view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                    } else {
                        view.showToast(presenter.showErrorMsgs(error.localizedMessage?:""))
                        // Restores the quantity shown at updatePos to prevQnty, because the update
                        // did not go through.
                        view.showPreviousQuantity(updatePos, prevQnty)
                        view.hideSkeletonLoading()
                    }
                })?.let {
                // Kept in the presenter's composite so that it is disposed together with the
                // presenter's other subscriptions.
                presenter.compositeDisposable?.add(
                    it
                )
            }
    }
}
