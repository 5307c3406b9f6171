/*
 * Turns the fetched token into the header value shared on the parent action, then continues the
 * chain by reading the cart from the local database.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

class CartAndDetailTokenMapper(private val parent: CartAndProductDetailAction,
                               private val view: ProductDetailView): Function<String, Single<CartResponse>> {

    override fun apply(t: String): Single<CartResponse>? {

        // An empty token stays empty, and "abc" becomes "Bearer abc".
        parent.accToken.element =  if(t=="") t else "Bearer $t"
        return  parent.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
