/*
 * Forwards each order-history request unchanged to a single OrderHistoryRepository created with
 * the interactor, so callers get the repository's Single results directly. The remote calls take
 * an access token plus a page number or order id. The cache calls take a nullable AppDatabase, and
 * a save emits an OrderHistoryResponse.
 */
package com.seltevex.order.feature.orderhistory

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponse
import com.seltevex.order.feature.shared.repository.OrderHistoryRepository
import io.reactivex.Single

class OrderHistoryInteractor {

    /**
     * Each interactor builds its own repository instance; none is passed in.
     */
    private val orderHistoryRepository = OrderHistoryRepository()

    fun getOrderHistoryFromApi(accessToken: String, page: Int): Single<OrderHistoryResponse> {
        return orderHistoryRepository.getOrderHistoryFromApi(accessToken, page)
    }

    fun getOrderById(accessToken: String, orderId: Int): Single<OrderByIdResponse> {
        return orderHistoryRepository.getOrderById(accessToken, orderId)
    }

    /**
     * Despite the shared return type, this goes to the repository's dining-details call, not to
     * getOrderById.
     */
    fun getDiningById(accessToken: String, orderId: Int): Single<OrderByIdResponse> {
        return orderHistoryRepository.getDiningDetails(accessToken, orderId)
    }

    fun getOrderHistoryFromDb(appDatabase: AppDatabase?): Single<OrderHistoryResponse> {
        return orderHistoryRepository.getOrderHistoryResponseFromDb(appDatabase)
    }

    fun saveOrderHistoryToDb(
        orderHistoryResponse: OrderHistoryResponse,
        appDatabase: AppDatabase?
    ): Single<OrderHistoryResponse> {
        return orderHistoryRepository.saveOrderHistoryResponseToDb(
            orderHistoryResponse,
            appDatabase
        )
    }
}
