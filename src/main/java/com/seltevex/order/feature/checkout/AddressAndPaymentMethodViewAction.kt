/*
 * Loads the stored delivery address, then the payment methods, then the customer profile from the
 * local database as one chained Single, and hands all three to the view. Each flatMap step writes
 * its input into a shared Ref holder, because the final consumer only receives the profile. The
 * skeleton is shown first and hidden by whichever consumer ends the chain, and the subscription is
 * kept in the presenter's composite disposable.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class AddressAndPaymentMethodViewAction(val presenter: CheckoutPresenter) : MvpBasePresenter.ViewAction<CheckoutView> {

    override fun run(view: CheckoutView) {
        view.showSkeletonLoading()
        // Holders for intermediate results of the chain, read by the final consumer
        val deliveryAddResponse = Ref.ObjectRef<DeliveryAddressResponse>()
        // Both holders start with empty responses so their elements are never null, and the
        // flatMap steps overwrite them before the consumer reads them.
        deliveryAddResponse.element = DeliveryAddressResponse()
        val paymentMethodResponse = Ref.ObjectRef<PaymentMethodResponse>()
        paymentMethodResponse.element = PaymentMethodResponse()
        // If checkoutInteractor is null, the whole chain evaluates to null and nothing is
        // subscribed.
        val subscription = presenter.checkoutInteractor?.getDeliveryAddressResponseFromDb(view.appDatabase)
                ?.flatMap(DeliveryAddressToPaymentMethods(this, deliveryAddResponse, view))
                ?.flatMap(PaymentMethodToProfile(this, paymentMethodResponse, view))
                ?.getSubscription()
                ?.subscribe(AddressAndPaymentMethodsConsumer(paymentMethodResponse, view, deliveryAddResponse),
                        AddressAndPaymentMethodsErrorConsumer(this, view))
        subscription?.let { presenter.compositeDisposable?.add(it) }
    }
}
