/*
 * Forwards product requests, by category, in full, by id or as related items, and local saves and
 * reads to one ProductsRepository. Each method adds no logic and returns the repository's Single
 * as it is, so callers handle subscribing and, where the type is nullable, null.
 */
package com.seltevex.order.feature.products

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.repository.ProductsRepository

import io.reactivex.Single

class ProductsInteractor {
    /**
     * Built once with the interactor and shared by every method.
     */
    val productsRepository: ProductsRepository = ProductsRepository()

    /**
     * The return type is nullable, so callers must check for null before subscribing.
     */
    fun getProductsByCategory(
        accessToken: String,
        warehouseId: Int,
        categoryId: Int,
        page: Int
    ): Single<BaseArrayResponse<Products>>? =
        productsRepository.getProductsByCategory(accessToken, warehouseId, categoryId, page)

    fun getAllProducts(
        accessToken: String,
        warehouseId: Int,
        page: Int
    ): Single<ProductResponse>? =
        productsRepository.getAllProducts(accessToken, warehouseId, page)

    /**
     * The nullable database is passed on unchecked, so any null handling is the repository's.
     */
    fun saveProductResponseToDb(
        productsResponse: ProductResponse,
        appDatabase: AppDatabase?
    ): Single<ProductResponse>? =
        productsRepository.saveAllProductsToDb(productsResponse, appDatabase)

    fun getProductsFromDb(appDatabase: AppDatabase?): Single<ProductResponse> =
        productsRepository.getProductsFromDb(appDatabase)

    /**
     * Passes productId before warehouseId, the reverse of this method's own parameter order.
     */
    fun getProductById(
        accessToken: String,
        warehouseId: Int,
        productId: Int
    ): Single<ProductResponseObj> =
        productsRepository.getProductById(accessToken, productId, warehouseId)

    /**
     * Unlike the other remote calls, this takes no access token.
     */
    fun getRelatedProducts(
        productId: Int,
        warehouseId: Int,
        page: Int
    ): Single<ProductResponse> =
        productsRepository.getRelatedProducts(productId, warehouseId, page)
}
