/*
 * Loads the checkout screen's data as one RxJava chain. The steps run in order: token, delivery
 * address, save, payment methods, save, profile. Results are kept in local holders because later
 * steps need earlier values. The view is updated only once the whole chain succeeds. Any failure
 * ends the chain in the error consumer, which either reloads the app on an expired session or
 * shows an error layout.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class DeliveryAddrAndPaymentMethodsViewAction(val presenter: CheckoutPresenter,
                                              val eventLogs: EventLogs,
                                              val activity: Activity,
                                              val btnView: View) : MvpBasePresenter.ViewAction<CheckoutView> {

    override fun run(view: CheckoutView) {

        view.hideErrorLayout()
        view.showSkeletonLoading()

        // Filled by DeliveryAddressTokenFunction and read again by the final profile call, so both
        // requests use the same bearer header.
        val bearerToken = Ref.ObjectRef<String>()
        bearerToken.element = ""
        // The empty objects exist only so the vars are initialised. The chain's steps overwrite
        // both before the success consumer can run, because that consumer fires only after the
        // last flatMap.
        var deliveryAddResponse = DeliveryAddressResponse()
        var paymentMethodResponse = PaymentMethodResponse()

        // When offline, no request is made and only the no-network error layout is shown.
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            presenter.mainInteractor?.getToken(view.appDatabase,
                    presenter.context,
                    eventLogs,
                    activity,
                    btnView,
                    "Checkout")
                    // fetch the delivery address with the bearer token; the token is kept in
                    // bearerToken so the profile call at the end can reuse it
                    ?.flatMap(DeliveryAddressTokenFunction(this, bearerToken))
                    ?.flatMap { addr ->
                        presenter.checkoutInteractor?.saveDeliveryAddressResponseToDb(addr, view.appDatabase)?.getSubscription()
                    }?.flatMap {
                        // delivery address and get payment methods
                        deliveryAddResponse = it
                        // The payment-methods event is logged before the payment-methods request
                        // is sent.
                        presenter.postEventEkLogs(eventLogs,
                                activity,
                                btnView,
                                "Checkout",
                                "Payment Methods")
                        presenter.checkoutInteractor?.getPaymentMethods()
                    }?.flatMap { resp ->
                        presenter.checkoutInteractor?.savePaymentMethodsToDb(resp, view.appDatabase)?.getSubscription()
                    }?.flatMap {
                        paymentMethodResponse = it
                        // The profile request reuses the bearer token stored by the first step.
                        // Its response is the value the subscriber receives.
                        presenter.editProfileInteractor?.showProfile(bearerToken.element)
                    }?.getSubscription()?.let { response ->
                        presenter.compositeDisposable?.add(response.subscribe({
                            // Payment methods and the address come from the holders; the profile
                            // comes from the chain's own result.
                            view.showPaymentMethodsInView(paymentMethodResponse.data)
                            view.showDeliveryAddressInView(deliveryAddResponse)
                            view.populateCustomerDetails(it)
                            view.hideSkeletonLoading()
                        }, {
                            view.hideSkeletonLoading()
                            // An expired session is recognised by this exact message text and
                            // leads to clearing all data and reloading. Any other message goes
                            // through showErrorMsgs.
                            if (it.localizedMessage == "Session Expired! Please login to continue.") {
                                view.clearAllDataAndRelaodApp()
                            } else {
                                view.hideSkeletonLoading()
                                view.showErrorLayout(presenter.showErrorMsgs(it.localizedMessage ?: "Something went wrong."))
                            }
                        }))
                    }
        } else {
            val errMsg = presenter.context.getString(R.string.error_no_network)
            view.showErrorLayout(errMsg)
        }
    }
}
