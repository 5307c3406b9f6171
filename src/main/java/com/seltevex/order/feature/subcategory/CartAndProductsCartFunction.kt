/*
 * Chain step that stores the bearer header in a shared reference for later steps, then swaps the
 * token stream for the cart read from the local database.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class CartAndProductsCartFunction(val outer: CartAndProductsAction,
                                                  val bearerToken: Ref.ObjectRef<Any>,val view: SubCategoryView) : Function<String, Single<CartResponse>> {

    override fun apply(token: String): Single<CartResponse>? {
        // An empty token stays empty instead of becoming "Bearer ".
        bearerToken.element = if (token == "") "" else "Bearer $token"
        return outer.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
