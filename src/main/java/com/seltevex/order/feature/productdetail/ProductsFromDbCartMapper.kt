/*
 * Maps a cart into a request for products stored in the database. It keeps the cart in the
 * caller's Ref.ObjectRef so a later step can read it, because the stream itself carries only the
 * products from here on.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

@Suppress("NAME_SHADOWING")
internal class ProductsFromDbCartMapper(private val action: ProductsFromDbAction,
                                        private val cartResponse: Ref.ObjectRef<CartResponse>,
                                        private val view: ProductDetailView) : Function<CartResponse, Single<ProductResponse>> {
    override fun apply(cartResp: CartResponse): Single<ProductResponse>? {
        cartResponse.element = cartResp
        // Returns null when productsInteractor is null. RxJava's flatMap then reports an error
        // instead of emitting products.
        return action.presenter.productsInteractor?.getProductsFromDb(view.appDatabase)
    }

}
