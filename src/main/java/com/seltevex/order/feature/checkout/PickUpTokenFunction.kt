/*
 * Sends the pick-up checkout request with the fetched token. Unlike the confirm-cart token step,
 * it always adds the prefix, so an empty token gives "Bearer ".
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.request.CheckoutPickUpRequest
import com.seltevex.order.feature.shared.model.response.CheckoutResponse

import io.reactivex.Single
import io.reactivex.functions.Function

class PickUpTokenFunction(
    private val action: PickUpCheckoutViewAction,
    private val pickUpRequest: CheckoutPickUpRequest
) : Function<String, Single<CheckoutResponse>?> {
    override fun apply(t: String): Single<CheckoutResponse>? {
        return action.presenter.checkoutInteractor?.doCheckoutPickUp(
            "Bearer $t", pickUpRequest
        )
    }

}
