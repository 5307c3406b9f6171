/*
 * Builds the bearer value, logs the delete event, and sends the delete request for the action's
 * cart product id.
 */
package com.seltevex.order.feature.seeall

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class DeleteCartTokenMapper(private val action: DeleteCartViewAction,
                                     private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<String>?> {
    override fun apply(token: String): Single<String>? {
        // The value is kept in the shared holder because DeleteCartGetCartMapper needs it after
        // this stage; an empty token is stored unchanged.
        bearerToken.element = if (token != "") "Bearer $token" else token
        action.presenter.postEventEkLogs(action.eventLogs, action.activity,action.txvView,"Delete Cart Product","App Category")
        return action.presenter.cartInteractor?.deleteCartProduct(bearerToken.element, action.cartProdId, action.presenter.context)
    }
}
