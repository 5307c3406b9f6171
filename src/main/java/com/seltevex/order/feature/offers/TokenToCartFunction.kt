/*
 * Serves as the token-to-cart step of the offer-products chain: it stores the bearer token in the
 * shared holder and loads the cart from the local database, whose result feeds
 * CartToProductsFunction.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class TokenToCartFunction(private val action: GetAllOfferProductsAction,
                                   private val accToken: Ref.ObjectRef<String>,
                                   private val view: OffersView) : Function<String, Single<CartResponse>> {

    override fun apply(token: String): Single<CartResponse>? {
        // "abc" becomes "Bearer abc", and an empty token stays empty with no prefix.
        accToken.element = if (token != "") "Bearer $token" else token
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }

}
