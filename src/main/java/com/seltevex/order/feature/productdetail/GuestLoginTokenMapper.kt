/*
 * Second step of the guest chain: stores the token with an authorization prefix and then reads the
 * cart from the database.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

@Suppress("NAME_SHADOWING")
internal class GuestLoginTokenMapper(private val action: GuestLoginDetailAction,
                                     private val view: ProductDetailView) : Function<String, Single<CartResponse>> {
    override fun apply(token: String): Single<CartResponse>? {
        // For example, token "abc123" is stored as "Bearer abc123". An empty token is stored
        // unchanged, with no prefix.
        action.accToken.element = if (token != "") "Bearer $token" else token
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }

}
