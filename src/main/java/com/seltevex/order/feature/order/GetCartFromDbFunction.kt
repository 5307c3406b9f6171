/*
 * Used as a flatMap step: it writes the incoming ConfigResponse into the shared ObjectRef, so the
 * caller can read it later, and then switches to the Single that loads the cart from the view's
 * database.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class GetCartFromDbFunction(
    private val presenter: OrderPresenter,
    private val configResponse: Ref.ObjectRef<ConfigResponse>,
    private val view: OrderView
) : Function<ConfigResponse, Single<CartResponse>> {
    override fun apply(it: ConfigResponse): Single<CartResponse>? {
        configResponse.element = it
        return presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
