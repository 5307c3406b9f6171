/*
 * Exposes product lookups from the remote API and from the local Room database as RxJava Singles.
 * Each remote method wraps an apiService call in Single.create, subscribes to it through the
 * subscription extension, and turns the response into a success or an error. Errors are checked in
 * a fixed order: a non-null body wins, then status 401, then status 500, then a message parsed
 * from the error body. The database methods take an AppDatabase and close it once their work
 * finishes.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The apiService read through this.apiService is not declared here, so it comes from
 * BaseRepository.
 */
class ProductsRepository : BaseRepository() {

    fun getProductsByCategory(
        accessToken: String,
        warehouseId: Int,
        categoryId: Int,
        page: Int
    ): Single<BaseArrayResponse<Products>> {

        // Single.create runs nothing until subscription, so each subscriber sends its own request.
        // The inner subscription is handed to setDisposable, so disposing the returned Single also
        // disposes the request.
        return Single.create { e ->

            val apiService = this.apiService
            // If apiService is null, nothing is subscribed and the Single never emits,
            // leaving callers waiting indefinitely.
            apiService?.getProductsByCategory(
                    accessToken,
                    warehouseId = warehouseId,
                    categoryId = categoryId,
                    page = page
                )
                ?.subscription
                ?.subscribe(
                    { t ->
                        if (t.body() != null) {
                            // A body that is present wins regardless of status code. A null body
                            // with a code other than 401 or 500 falls through to the error-body
                            // branch.
                            e.onSuccess(t.body()!!)
                        } else if (t.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (t.code() == 500) {
                            e.onError(Throwable("Error in Server"))
                        } else {
                            // A missing error body is passed to getErrorMessage as an empty
                            // string.
                            e.onError(Throwable(getErrorMessage(t.errorBody()?.string() ?: "")))
                        }
                    },
                    {
                        // Transport failures, such as no connection or a parse error, are replaced
                        // by this generic message, and the original throwable is discarded.
                        e.onError(Throwable("Something went wrong."))
                    })?.let { e.setDisposable(it) }

        }
    }


    fun getAllProducts(accessToken: String, warehouseId: Int, page: Int): Single<ProductResponse> {

        return Single.create { e ->

            val apiService = this.apiService
            // The page size is fixed at 100 here; only the page number comes from the caller.
            apiService?.getAllProducts(accessToken, warehouseId = warehouseId, perPage = 100, page = page)
                ?.subscription
                ?.subscribe(
                    { t ->
                        if (t.body() != null) {
                            e.onSuccess(t.body()!!)
                        } else if (t.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (t.code() == 500) {
                            e.onError(Throwable("Error in Server"))
                        } else {
                            e.onError(Throwable(getErrorMessage(t.errorBody()?.string() ?: "")))
                        }
                    },
                    {
                        e.onError(Throwable("Something went wrong."))
                    })?.let { e.setDisposable(it) }

        }
    }

    fun getRelatedProducts(productId: Int, warehouseId: Int , page: Int): Single<ProductResponse> {

        return Single.create { e ->

            val apiService = this.apiService
            // Unlike the other remote calls, no access token is passed to this request.
            apiService?.getRelatedProducts(id = productId, warehouseId = warehouseId, page = page)
                ?.subscription
                ?.subscribe(
                    { t ->
                        if (t.body() != null) {
                            e.onSuccess(t.body()!!)
                        } else if (t.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (t.code() == 500) {
                            e.onError(Throwable("Error in Server"))
                        } else {
                            e.onError(Throwable(getErrorMessage(t.errorBody()?.string() ?: "")))
                        }
                    },
                    {
                        e.onError(Throwable("Something went wrong."))
                    })?.let { e.setDisposable(it) }

        }
    }

    fun saveAllProductsToDb(
        productsResponse: ProductResponse,
        appDatabase: AppDatabase?
    ): Single<ProductResponse> {
        // fromAction runs the save when the result is subscribed to. toSingleDefault then emits
        // the same productsResponse the caller supplied. If appDatabase is null, nothing is saved
        // but the Single still succeeds.
        return Completable.fromAction {

            appDatabase?.appDao()?.saveAllProductsToDb(productsResponse)
            // The passed database is closed after every save, so callers need a fresh AppDatabase
            // for each later call.
            appDatabase?.close()
        }.toSingleDefault(productsResponse)
    }


    fun getProductsFromDb(appDatabase: AppDatabase?): Single<ProductResponse> {
        // If appDatabase is null, or the DAO query returns null, nothing is subscribed and this
        // Single never emits.
        return Single.create { e ->
            appDatabase?.appDao()?.getAllProductsFromDB()?.let {
                it.subscription?.subscribe(

                    { t ->
                        appDatabase.close()
                        // The database is closed before the result is emitted, on both the success
                        // and the error path.
                        e.onSuccess(t)
                    }, { r ->
                        appDatabase.close()
                        // Only the localized message is kept, so downstream code loses the
                        // original exception type.
                        e.onError(Throwable(r.localizedMessage))
                    }

                )
            }
        }
    }

    fun getProductById(
        accessToken: String,
        productId: Int,
        warehouseId: Int
    ): Single<ProductResponseObj> {

        return Single.create { e ->

            val apiService = this.apiService
            // This call follows the same response handling as the list calls but emits a single
            // product object.
            apiService?.getProductById(accessToken, warehouseId = warehouseId, id = productId)
                ?.subscription
                ?.subscribe(
                    { t ->
                        if (t.body() != null) {
                            e.onSuccess(t.body()!!)
                        } else if (t.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (t.code() == 500) {
                            e.onError(Throwable("Error in Server"))
                        } else {
                            e.onError(Throwable(getErrorMessage(t.errorBody()?.string() ?: "")))
                        }
                    },
                    {
                        e.onError(Throwable("Something went wrong."))
                    })?.let { e.setDisposable(it) }

        }
    }

}
