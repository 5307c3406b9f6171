/*
 * Wraps the API calls for offer products and offer banners in RxJava Singles, and saves or reads a
 * rearranged offer model through a Room database. The network methods turn each HTTP response into
 * a success with the response body, or into an error whose message comes from the status code or
 * from the parsed error body. The Room methods close the database they are given once they are
 * done. If apiService or appDatabase is null, the Single.create methods never emit anything.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.BannerResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Completable
import io.reactivex.Single

class OffersRepository : BaseRepository() {

    fun getOfferProducts(
        accessToken: String,
        warehouseId: Int,
        perPage: Int,
        page: Int
    ): Single<ProductResponse> =
        Single.create { e ->
            apiService?.getOfferProducts(accessToken, warehouseId = warehouseId, perPage = perPage, page = page)
                ?.subscription?.subscribe({
                    // A non-null body is checked before the status code. Codes 401 and 500 get
                    // fixed messages, and any other failure uses the message parsed from the error
                    // body, which is an empty string when there is no error body.
                    when {
                        it.body() != null -> e.onSuccess(it.body()!!)
                        it.code() == 401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        it.code() == 500 -> e.onError(Throwable("Error in Server"))
                        else -> {
                            val error = it.errorBody()?.string() ?: ""
                            val errorMessage = getErrorMessage(error)
                            e.onError(Throwable(errorMessage))
                        }
                    }
                }, {
                    // Transport failures replace the original cause with a generic message.
                    e.onError(Throwable("Something went wrong."))
                })?.let { e.setDisposable(it) }
        }

    fun getOfferBanner(
        warehouseId: Int,
        type: String
    ): Single<BannerResponse> =
        Single.create { e ->
            apiService?.getBannerInOffer(warehouseId = warehouseId, type = type)
                ?.subscription?.subscribe({
                    when {
                        // Success requires the body's data to be non-null. A body whose data is
                        // null goes to the error-body path instead.
                        it.body()?.data != null -> e.onSuccess(it.body()!!)
                        else -> {
                            val error = it.errorBody()?.string() ?: ""
                            val errorMessage = getErrorMessage(error)
                            e.onError(Throwable(errorMessage))
                        }
                    }
                }, {
                    // This passes on the underlying error's own message, unlike getOfferProducts,
                    // which uses a generic one.
                    e.onError(Throwable(it.localizedMessage))
                })?.let { e.setDisposable(it) }
        }

    /////////////////////////// Room /////////////////////////////////

    fun saveAllOfferProductsToDb(
        offerRearrangedDbModel: OfferReArrangedDbModel,
        appDatabase: AppDatabase?
    ): Single<OfferReArrangedDbModel> =
        Completable.fromAction {
            // The database is closed right after the save. The input model is emitted unchanged
            // when the action completes, even when appDatabase is null.
            appDatabase?.appDao()?.saveOffersToDb(offerRearrangedDbModel)
            appDatabase?.close()
        }.toSingleDefault(offerRearrangedDbModel)

    fun getOfferProductsFromDb(
        appDatabase: AppDatabase?
    ): Single<OfferReArrangedDbModel> =
        Single.create { e ->
            appDatabase?.appDao()?.getOffersFromDb()?.subscription?.subscribe({
                // The database is closed before emitting on both the success path and the error
                // path.
                appDatabase?.close()
                e.onSuccess(it)
            }, {
                appDatabase?.close()
                e.onError(Throwable(it.localizedMessage))
            })
        }
}
