/*
 * Second step of the server chain: it turns the token into a Bearer value, stores it for the cart
 * step, then loads the cart from the app database.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class AllFavouriteTokenStep(private val action: AllFavouriteAction,
                            private val accToken: Ref.ObjectRef<String>,
                            private val view: FavouriteView) : Function<String, Single<CartResponse>?> {
    override fun apply(token: String): Single<CartResponse>? {
        // A non-empty token gets the Bearer prefix, so abc becomes "Bearer abc"; an empty token
        // stays empty.
        accToken.element = if ("" != token) {
            "Bearer $token"
        } else {
            token
        }
        return action.presenter.orderInteractor?.getCartFromDb(view.getAppDatabase())
    }
}
