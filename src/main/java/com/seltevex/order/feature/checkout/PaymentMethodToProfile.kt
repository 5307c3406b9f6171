/*
 * Is the second step of the address and payment chain. It keeps the payment methods in the shared
 * holder and switches to loading the profile, which becomes the value the consumer receives.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class PaymentMethodToProfile(private val viewAction: AddressAndPaymentMethodViewAction, private val paymentMethodResponse: Ref.ObjectRef<PaymentMethodResponse>,
                             private val view: CheckoutView) : Function<PaymentMethodResponse, Single<SignUpResponse>?> {
    override fun apply(it: PaymentMethodResponse): Single<SignUpResponse>? {
        // Must be written here, since the profile Single returned below carries nothing from the
        // payment response.
        paymentMethodResponse.element = it
        return viewAction.presenter.profileInteractor?.getProfileFromDb(view.appDatabase)
    }
}
