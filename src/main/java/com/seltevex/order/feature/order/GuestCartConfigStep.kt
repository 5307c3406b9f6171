/*
 * Keeps the fetched config in the shared holder for GuestCartSuccessConsumer, logs a cart view
 * event, and continues the chain with a cart request that uses the action's warehouseId.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class GuestCartConfigStep(
    private val action: GuestCartAction,
    private val configResponse: Ref.ObjectRef<ConfigResponse>
) : Function<ConfigResponse, Single<CartResponse>> {

    override fun apply(it: ConfigResponse): Single<CartResponse>? {
        configResponse.element = it
        action.presenter.postEventEkLogs(
            action.eventLogs,
            action.orderActivity,
            action.btnLogin,
            "Cart",
            "View Cart"
        )
        // A null orderInteractor makes this return null, which flatMap reports as an error.
        return action.presenter.orderInteractor?.getCart("",action.warehouseId,action.presenter.context)
    }
}
