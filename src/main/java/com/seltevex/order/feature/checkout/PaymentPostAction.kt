/*
 * Submits payment for the order as a Mosby view action. After a network check it shows linear
 * loading, fetches a token and posts the payment request with the warehouse id read from
 * preferences. On success it shows the order-placed layout. On an expired session it clears data
 * and reloads; otherwise it shows an error popup and then the order-placed layout.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.PostPaymentRequest
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * txvView and eventLogs are passed only to getToken; the request body arrives already built.
 */
class PaymentPostAction(private val presenter: CheckoutPresenter, private val eventLogs: EventLogs, private val activity: Activity, private val txvView: View, private val postPaymentRequest: PostPaymentRequest) :  MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        if(!GlobalUtils.isNetworkAvailable(presenter.context)){
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }else {
            view.showLinearProgressLoading()
            var token:String = ""
            // The token is requested with the label Coupon, not Checkout as in the address
            // actions.
            presenter.mainInteractor?.getToken(view.getAppDatabase(),presenter.context,eventLogs, activity, txvView,"Coupon")?.flatMap {
                // A non-empty token becomes Bearer plus the token; for example t1 becomes Bearer
                // t1.
                token = if (it != "") "Bearer $it" else it
                // The warehouse id is read from preferences when the token emits and is sent as a
                // string.
                presenter.checkoutInteractor?.postPayment(token, PreferenceUtils.getWarehouseIdFromPref(presenter.context).toString(), postPaymentRequest)

            }?.let { getSubscription(it) }?.subscribe(
                {
                    view.hideLinearProgressLoading()
                    view.showOrderPlacedLayout()
                },
                {
                    // Only this exact message text leads to the clear-and-reload path.
                    if (it.localizedMessage == "Session Expired! Please login to continue.") {
                        view.clearAllDataAndRelaodApp()
                    } else {
                        view.hideLinearProgressLoading()
                        // The popup is shown first, then the order-placed layout is shown as well.
                        view.showErrorPopUp()
                        view.showOrderPlacedLayout()
                    }
                }
            )
        }
    }
}
