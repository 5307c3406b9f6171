/*
 * Turns a token into a delivery-address request. It formats the bearer header, logs the
 * view-address event through the presenter, and fetches the address with the checkout interactor.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeliveryAddressTokenFunction(private val viewAction: DeliveryAddrAndPaymentMethodsViewAction, private val bearerToken: Ref.ObjectRef<String>) :
        Function<String, Single<DeliveryAddressResponse>?> {
    override fun apply(it: String): Single<DeliveryAddressResponse>? {
        // The value "abc" becomes "Bearer abc" and an empty token stays "", unlike
        // CartTokenFunction, which leaves its holder untouched on an empty token.
        bearerToken.element = if (it != "") "Bearer $it" else it
        viewAction.presenter.postEventEkLogs(viewAction.eventLogs, viewAction.activity, viewAction.btnView, "Checkout", "View Delivery Address")
        return viewAction.presenter.checkoutInteractor?.getDeliveryAddress(bearerToken.element)
    }
}
