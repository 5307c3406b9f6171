package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class UpdateCartSaveMapper(private val action: UpdateCartFromSearchAction,
                           private val updateCartResp: Ref.ObjectRef<CartProduct>,
                           private val view: SearchProductView) :
        Function<CartResponse, Single<CartResponse>?> {

    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
        // Defaults to 0, so if no product matches cartProductId the first entry gets overwritten.
        var cartProductIndex = 0
        val cartProducts = mutableListOf<CartProduct>()
        cartFromDb.cartProducts?.let {
            cartProducts.addAll(it)
        }
        // With an empty cart, the assignment below at index 0 throws IndexOutOfBoundsException,
        // which goes to the error consumer.
        if (cartProducts.isEmpty()) {
            cartProductIndex = 0
        } else {
            // Takes the first product whose id matches; later duplicates stay unchanged.
            for (index in 0 until cartProducts.size) {
                if (cartProducts[index].id == action.cartProductId) {
                    cartProductIndex = index
                    break
                }
            }
        }

        // Swap the updated product into the cached cart before saving it back
        cartProducts[cartProductIndex] = updateCartResp.element
        cartFromDb.cartProducts = cartProducts

        val saveCartStream =
                action.presenter.orderInteractor?.saveCartToDb(cartFromDb, view.appDatabase)
        return saveCartStream.getSubscription()
    }
}
