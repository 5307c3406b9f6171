/*
 * Is the first flatMap step of the address and payment chain. It stores the loaded address, then
 * loads the payment methods from the database.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeliveryAddressToPaymentMethods(private val viewAction: AddressAndPaymentMethodViewAction, private val deliveryAddResponse: Ref.ObjectRef<DeliveryAddressResponse>,
                                      private val view: CheckoutView) :
        Function<DeliveryAddressResponse, Single<PaymentMethodResponse>?> {
    override fun apply(it: DeliveryAddressResponse): Single<PaymentMethodResponse>? {
        // It is stored before returning, because later steps only carry payment methods and the
        // final consumer reads the address from this holder.
        deliveryAddResponse.element = it
        return viewAction.presenter.checkoutInteractor?.getPaymentMethodsFromDb(view.appDatabase)
    }
}
