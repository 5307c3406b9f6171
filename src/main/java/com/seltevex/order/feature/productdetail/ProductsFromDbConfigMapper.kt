/*
 * Maps a loaded config into a request for the cart stored in the database. It first keeps the
 * config in the caller-supplied Ref.ObjectRef, because the stream itself carries only the cart
 * after this step.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class ProductsFromDbConfigMapper(private val action: ProductsFromDbAction,
                                          private val configResponse: Ref.ObjectRef<ConfigResponse>,
                                          private val view: ProductDetailView) : Function<ConfigResponse, Single<CartResponse>> {
    override fun apply(it: ConfigResponse): Single<CartResponse>? {
        configResponse.element = it
        // Returns null when orderInteractor is null. RxJava's flatMap turns that into an error for
        // the subscriber.
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }

}
