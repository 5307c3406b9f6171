/*
 * First flatMap stage of the quantity reload: it stores the emitted config in the shared holder
 * and continues with the cart read from the database.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class AddCartQntyConfigMapper(private val parent: AddCartQntyAction,
                                       private val configResponse: Ref.ObjectRef<ConfigResponse>,
                                       private val productView: ProductDetailView
) : Function<Any, Single<CartResponse>>{

    override fun apply(o: Any): Single<CartResponse>? {
        // If the upstream emits something other than a ConfigResponse, this cast throws, and
        // RxJava routes the exception to the error consumer.
        val config = o as ConfigResponse
        configResponse.element = config
        return parent.presenter.orderInteractor?.getCartFromDb(productView.appDatabase)
    }
}
