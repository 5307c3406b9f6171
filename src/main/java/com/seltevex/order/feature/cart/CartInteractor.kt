/*
 * Passes cart operations straight through to one CartRepository created with each interactor,
 * returning its RxJava Single results unchanged so callers subscribe and choose threads
 * themselves. Add and update both take an AddToCartRequest and yield a CartProduct, deletion
 * yields a String, and clearing the stored cart works on whatever database handle the caller
 * supplies.
 */
package com.seltevex.order.feature.cart

import android.content.Context

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.repository.CartRepository

import io.reactivex.Single

class CartInteractor {

    private val cartRepository = CartRepository()

    fun addProductToCart(
            accessToken: String,
            warehouseId: Int,
            addToCartRequest: AddToCartRequest,
            context: Context?
    ): Single<CartProduct> {
        return cartRepository.addProductToCart(
                accessToken, warehouseId, addToCartRequest, context
        )
    }

    fun updateCartProduct(
            accessToken: String,
            warehouseId: Int,
            cartProductId: Int,
            updateCartRequest: AddToCartRequest,
            context: Context?
    ): Single<CartProduct> {
        return cartRepository.updateCartProduct(
                accessToken, warehouseId, cartProductId, updateCartRequest, context
        )
    }

    fun deleteCartProduct(
            accessToken: String,
            cartProductId: Int,
            context: Context?
    ): Single<String> {
        return cartRepository.deleteCartProduct(
                accessToken, cartProductId, context
        )
    }

    /**
     * The repository takes the database first and the cart number second, the reverse of this
     * method's own parameter order; a null database is forwarded as is.
     */
    fun deleteCartDataFromDb(cartNumber: String, appDatabase: AppDatabase?): Single<Boolean> {
        return cartRepository.deleteCartResponseFromDb(
                appDatabase, cartNumber
        )
    }
}
