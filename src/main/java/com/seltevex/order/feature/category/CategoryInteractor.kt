/*
 * Forwards category requests to a CategoryRepository owned by each interactor and hands back the
 * repository's RxJava Single unchanged. Categories can be fetched by page from the API, read from
 * or saved to the caller's database, or fetched for one category id with paging, a query string
 * and a flag for including products.
 */
package com.seltevex.order.feature.category

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.CategoryById
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.repository.CategoryRepository

import io.reactivex.Single

class CategoryInteractor {
    private val categoryRepository = CategoryRepository()

    fun getCategoriesFromApi(
        accessToken: String,
        warehouseId: Int,
        page: Int
    ): Single<CategoryResponse> =
        categoryRepository.getCategoriesFromApi(
            accessToken, warehouseId, page
        )

    /**
     * The database handle may be null and is passed through as given.
     */
    fun getCategoriesFromDb(appDatabase: AppDatabase?): Single<CategoryResponse> =
        categoryRepository.getCategoriesFromDb(appDatabase)

    fun saveCategoryResponseToDb(
        categoryResponse: CategoryResponse,
        appDatabase: AppDatabase?
    ): Single<CategoryResponse> =
        categoryRepository.saveCategoriesToDb(categoryResponse, appDatabase)

    fun getCategoriesById(
        accessToken: String,
        warehouseId: Int,
        categoryId: Int,
        toIncludeProducts: Boolean,
        query: String,
        page: Int,
        perPage: Int
    ): Single<CategoryById> =
        categoryRepository.getCategoriesById(
            accessToken, warehouseId, categoryId, toIncludeProducts, query, page, perPage
        )

}
