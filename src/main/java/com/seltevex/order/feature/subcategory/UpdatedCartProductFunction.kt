/*
 * Keeps the product returned by the update, then reads the cart from the database so the next step
 * can merge the product into it.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class UpdatedCartProductFunction(private val action: UpdateCartAction, private val updateCartResp: Ref.ObjectRef<Any>, private val view: SubCategoryView) : Function<CartProduct, Single<CartResponse>?> {
    override fun apply(resp: CartProduct): Single<CartResponse>? {
        // This write must happen before SaveCartProductFunction and UpdateCartSuccessConsumer,
        // which both cast the holder to CartProduct.
        updateCartResp.element = resp
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }

}
