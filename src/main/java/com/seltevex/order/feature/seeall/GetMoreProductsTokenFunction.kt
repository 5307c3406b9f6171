/*
 * This is the second step of the chain: it turns the fetched token into a bearer value and then
 * reads the cart from the database.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class GetMoreProductsTokenFunction(val action: GetMoreProductsAction, val bearerToken: ObjectRef<String>, val view: SeeAllView) : Function<String, Single<CartResponse>> {

    override fun apply(token: String): Single<CartResponse>? {
        // An empty token stays empty rather than becoming a bare prefix; for example, "abc"
        // becomes "Bearer abc".
        bearerToken.element = if(token != "") { "Bearer $token" } else { token }
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
