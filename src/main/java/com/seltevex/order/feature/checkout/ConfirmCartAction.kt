/*
 * Places a delivery order from the checkout screen as a four-step reactive chain: fetch a token,
 * confirm the cart, fetch the cart for the stored warehouse, and save it to the local database.
 * Each step is a separate Function class that holds this action. Two Ref holders carry the bearer
 * token and the checkout response between steps, because the last step emits only the cart.
 * ConfirmCartSuccessConsumer reads the stored checkout response to start payment, and
 * ConfirmCartErrorConsumer handles a failure from any step.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import io.reactivex.Single

import kotlin.jvm.internal.Ref

class ConfirmCartAction(
    val presenter: CheckoutPresenter,
    val deliveryAddressId: String,
    val eventLogs: EventLogs,
    val activity: Activity,
    val btnView: View,
    val paymentMethodId: String,
    val couponCode: String,
    val note: String

) : MvpBasePresenter.ViewAction<CheckoutView> {

    override fun run(view: CheckoutView) {
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            // Filled in by the checkout step and read by the success consumer
            val checkoutResponse = Ref.ObjectRef<CheckoutResponse>()
            // A blank response is stored first, so the holder is never null even before the
            // checkout step replaces it.
            checkoutResponse.element = CheckoutResponse()
            val isAddressValid = presenter.validateDeliveryAddress(
                deliveryAddressId, view
            )
            // When the address check fails, nothing else happens here: no progress bar is shown
            // and no request is sent.
            if (isAddressValid) {
                view.showLinearProgressLoading()

                // Set by the token step and reused by the cart step
                val bearerToken = Ref.ObjectRef<String>()
                bearerToken.element = ""
                val tokenSingle: Single<String>? =
                    presenter.mainInteractor?.getToken(
                        view.appDatabase,
                        presenter.context,
                        eventLogs,
                        activity,
                        btnView,
                        "Checkout"
                    )

                val getConfirmCartCheckoutSingle =
                    presenter.mainInteractor?.let { tokenSingle?.flatMap(ConfirmCartTokenFunction(this, bearerToken)) }

                val getConfirmCartCartSingle =
                    getConfirmCartCheckoutSingle?.flatMap(ConfirmCartCheckoutFunction(this, checkoutResponse, bearerToken))

                val saveToDbSingle
                        = getConfirmCartCartSingle?.flatMap(ConfirmCartCartFunction(this, view))
                saveToDbSingle?.getSubscription()?.subscribe(
                    ConfirmCartSuccessConsumer(this, view, checkoutResponse),
                    ConfirmCartErrorConsumer(this, view)
                )

            }
        } else {
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }
    }

}
