/*
 * Sets the shared bearer value from the token, adding a "Bearer " prefix unless the token is
 * empty. It then reads the cart from the view's app database; this step does not use the bearer.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class GetCartTokenFunction(private val action: GetCartViewAction, private val bearerToken: Ref.ObjectRef<String>, private val view: SearchProductView) :
    Function<String, Single<CartResponse>>{
    override fun apply(token: String): Single<CartResponse>? {
        bearerToken.element = if (token == "") "" else "Bearer $token"
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
