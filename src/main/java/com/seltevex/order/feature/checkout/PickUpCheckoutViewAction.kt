/*
 * Places a pickup order. After the network check and two presenter validations, it builds a
 * CheckoutPickUpRequest and sends it behind getToken. PickUpSuccessConsumer and
 * PickUpErrorConsumer then receive the outcome.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.CheckoutPickUpRequest
import com.seltevex.order.feature.shared.model.request.Extra
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class PickUpCheckoutViewAction(val presenter: CheckoutPresenter, private val pickUpDate: String, private val pickUpTime: String,
                               private val customerName: String, private val contactNum: String, private val openingClosingTime: String,
                               private val pickUpNote: String, private val paymentMethodId: Int, private val outletId: String,
                               private val couponCode: String, private val eventLogs: EventLogs, private val activity: Activity,
                               private val btnView: View) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            // Both checks get the view and the opening and closing time. If either returns false,
            // nothing is sent and no progress bar appears.
            if (presenter.checkIfPickUpFieldsAreValid(pickUpDate, pickUpTime, customerName, contactNum, view, openingClosingTime)) {
                if (presenter.handleTimeValidity(pickUpDate, pickUpTime, view, openingClosingTime)) {
                    // The progress bar is shown only once both checks pass, just before the
                    // request starts.
                    view.showLinearProgressLoading()
                    // The customer name, contact number and note go into the request's Extra part.
                    val requestExtra = Extra(customerName, contactNum, pickUpNote)
                    // Arguments follow CheckoutPickUpRequest's constructor order, and the fourth
                    // and fifth are fixed literals instead of parameters.
                    val request = CheckoutPickUpRequest(paymentMethodId, pickUpDate, pickUpTime, "1", "", requestExtra, outletId, couponCode)
                    // The qualified this refers to this action inside the chain, and the token
                    // step and both consumers read its fields.
                    presenter.mainInteractor?.getToken(view.appDatabase, presenter.context, eventLogs, activity, btnView, "Checkout")
                            ?.flatMap(PickUpTokenFunction(this@PickUpCheckoutViewAction, request))
                            ?.getSubscription()
                            ?.subscribe(PickUpSuccessConsumer(this@PickUpCheckoutViewAction, view),
                                    PickUpErrorConsumer(this@PickUpCheckoutViewAction, view))
                }
            }
        } else {
            // Offline, a toast is shown and the validations are skipped.
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }
    }
}
