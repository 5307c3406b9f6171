/*
 * Forwards cart operations to OrderRepository. It covers fetching the cart from the API, saving a
 * cart response to the database and reading it back, each as a Single.
 */
package com.seltevex.order.feature.order

import android.content.Context

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.repository.OrderRepository

import io.reactivex.Single

class OrderInteractor {

    /**
     * Each interactor creates and keeps its own repository instance.
     */
    private var orderRepository: OrderRepository = OrderRepository()

    /**
     * toFlush defaults to null and is passed on unchanged.
     */
    fun getCart(accessToken: String, warehouseId: Int, context: Context?, toFlush: Boolean? = null): Single<CartResponse> {
        return orderRepository.getCartFromApi(accessToken, warehouseId, context, toFlush)
    }

    fun saveCartToDb(cartResponse: CartResponse, appDatabase: AppDatabase?): Single<CartResponse> {
        return orderRepository.saveCartResponseToDb(appDatabase, cartResponse)
    }

    fun getCartFromDb(appDatabase: AppDatabase?): Single<CartResponse> {
        return orderRepository.getCartFromDb(appDatabase)
    }
}
