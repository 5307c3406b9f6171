/*
 * Ends the address and payment chain successfully: it gets the profile from the last step and
 * reads the address and payment methods from the Ref holders filled by the earlier steps.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class AddressAndPaymentMethodsConsumer(private val paymentMethodResponse: Ref.ObjectRef<PaymentMethodResponse>, private val view: CheckoutView,
                                       private val deliveryAddResponse: Ref.ObjectRef<DeliveryAddressResponse>) : Consumer<SignUpResponse> {
    override fun accept(response: SignUpResponse) {
        val listOfPayment = paymentMethodResponse.element.data
        view.showPaymentMethodsInView(listOfPayment)
        view.showDeliveryAddressInView(deliveryAddResponse.element)
        view.populateCustomerDetails(response)
        // Hidden last, so the skeleton covers the screen until all three parts are filled in.
        view.hideSkeletonLoading()
    }
}
