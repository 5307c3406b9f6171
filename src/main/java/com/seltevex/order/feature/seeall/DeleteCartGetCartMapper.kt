/*
 * Ignores the string emitted by the delete call and fetches the server cart using the bearer value
 * held in the shared holder.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class DeleteCartGetCartMapper(private val action: DeleteCartViewAction,
                                       private val bearerToken: Ref.ObjectRef<String>)
    : Function<String, Single<CartResponse>?> {
    override fun apply(it: String): Single<CartResponse>? {
        // This depends on DeleteCartTokenMapper having set the holder first; otherwise it still
        // holds the empty string from DeleteCartViewAction.
        return action.presenter.orderInteractor?.getCart(bearerToken.element, action.warehouseId, action.presenter.context)
    }
}
