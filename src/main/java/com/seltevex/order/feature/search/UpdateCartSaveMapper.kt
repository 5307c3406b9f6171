/*
 * Merges the server's updated cart item into the cart cached in the database and saves the result.
 * The item comes from the Ref that UpdateCartResponseMapper filled, and the cached cart arrives as
 * this step's input.
 */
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
        // Stays -1 when no product matches cartProductId; the updated product is then appended.
        var cartProductIndex = -1
        // Works on a copy of the product list, and a null list is treated as empty.
        val cartProducts = mutableListOf<CartProduct>()
        cartFromDb.cartProducts?.let {
            cartProducts.addAll(it)
        }
        if (cartProducts.isEmpty()) {
            cartProductIndex = -1
        } else {
            // Finds the first item whose id equals cartProductId; for example, ids [5, 9, 12]
            // searched for 9 give index 1.
            for (index in 0 until cartProducts.size) {
                if (cartProducts[index].id == action.cartProductId) {
                    cartProductIndex = index
                    break
                }
            }
        }

        // Swap the updated product into the cached cart before saving it back
        if (cartProductIndex >= 0) cartProducts[cartProductIndex] = updateCartResp.element else cartProducts.add(updateCartResp.element)
        // The cart object read from the database is changed in place before it is saved.
        cartFromDb.cartProducts = cartProducts

        val saveCartStream =
                action.presenter.orderInteractor?.saveCartToDb(cartFromDb, view.appDatabase)
        return saveCartStream.getSubscription()
    }
}
