/*
 * Merges the product returned by the cart update into the cart read from the database and saves
 * the result. As a flatMap step of the update-cart chain, it reads the updated product from the
 * holder filled by the previous step and returns the save as a Single.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class SaveCartProductFunction(private val action: UpdateCartAction, private val updateCartResp: Ref.ObjectRef<Any>, private val view: SubCategoryView) : Function<CartResponse, Single<CartResponse>?> {
    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
        // Working on a new list lets the product be replaced or appended before it is assigned
        // back to the cart.
        val cartProduct: MutableList<CartProduct> = ArrayList()
        cartFromDb.cartProducts?.let { cartProduct.addAll(it) }
        // Position of the updated product in the stored cart, -1 if not found
        var index = -1
        if (cartProduct.isNotEmpty()) {
            for (i in 0 until cartProduct.size) {
                // Entries with a null id never match, and the first match wins when ids repeat.
                if (cartProduct[i]?.id != null && cartProduct[i]?.id == action.cartProductId) {
                    index = i
                    break
                }
            }
        }
        // Appends the updated product when it is not in the stored cart.
        if (index >= 0) {
            // For example, ids [4, 7] with cartProductId 7 give index 1 and replace that entry,
            // while cartProductId 9 leaves -1 and appends.
            cartProduct[index] = updateCartResp.element as CartProduct
        } else {
            cartProduct.add(updateCartResp.element as CartProduct)
        }
        cartFromDb.cartProducts = cartProduct

        return action.presenter.orderInteractor?.saveCartToDb(cartFromDb, view.appDatabase).getSubscription()
    }

}
