/*
 * Second step of the delete chain: ignores the delete result string, logs a view-cart event and
 * reloads the cart for the action's warehouse, using the bearer set by the token step.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeleteCartFetchFunction(private val action: DeleteCartViewAction, private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<CartResponse>>{
    override fun apply(t: String): Single<CartResponse>? {
        action.presenter.postEventEkLogs(action.eventLog,action.activity,action.txvView,"View Cart","Search")
        return action.presenter.orderInteractor?.getCart(bearerToken.element,action.warehouseId,action.presenter.context)
    }
}
