/*
 * Wraps the favourites API calls and the local favourites cache in RxJava Singles. Each API method
 * subscribes to an apiService call through getSubscription and turns the Retrofit response into a
 * success value or a Throwable with a message. A 401 becomes a fixed session-expired message.
 * Other failures take their text from getErrorMessage on the error body. The database methods
 * close the AppDatabase they are given once their work ends.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.request.AddToFavoriteRequest
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single

class FavouriteRepository : BaseRepository() {
    fun getFavouriteFromApi(
        accessToken: String,
        page: Int,
        warehouseId: Int
    ): Single<FavouriteResponse> {
        // If apiService is null nothing is subscribed and this Single never emits; setDisposable
        // below ties the request to the Single so disposing the Single cancels it.
        return Single.create { e ->
            apiService?.getFavouritesFromApi(accessToken, warehouseId = warehouseId, page = page)
                ?.getSubscription()
                ?.subscribe({ myProducts ->
                    if (myProducts.body() == null || myProducts.body()?.data == null) {
                        // A missing body or a body with null data both count as failure; the 401
                        // check comes first so an expired session gets its fixed message instead
                        // of the server text.
                        if (myProducts.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else {
                            // An absent error body is passed on as an empty string.
                            e.onError(Throwable(getErrorMessage(myProducts.errorBody()?.string() ?: "")))
                        }

                    } else {
                        // Emits the whole FavouriteResponse, paging data included, unlike
                        // getFavoriteListsFromApi, which unwraps data.
                        e.onSuccess(myProducts.body()!!)
                    }
                }, {
                    e.onError(Throwable(it.localizedMessage))
                })?.let { e.setDisposable(it) }
        }
    }


    fun getFavoriteListsFromApi(accessToken: String, warehouseId: Int): Single<List<FavProducts>> {
        return Single.create { e ->
            apiService?.getFavProducts(accessToken, warehouseId = warehouseId)
                ?.getSubscription()
                ?.subscribe({ favLists ->
                    if (favLists.body() == null || favLists.body()?.data == null) {
                        if (favLists.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else {
                            e.onError(Throwable(getErrorMessage(favLists.errorBody()?.string() ?: "")))
                        }
                    } else {
                        // The condition above has already checked that both body and data are
                        // non-null.
                        e.onSuccess(favLists.body()!!.data!!)
                    }

                }, { error ->
                    e.onError(Throwable(error.localizedMessage))
                })?.let { e.setDisposable(it) }
        }
    }

    /**
     * The request is sent as its JSON body.
     */
    fun addProductToFav(accessToken: String, warehouseId: Int, addToFavRequest: AddToFavoriteRequest): Single<AddToFavoriteResponse> {
        // A 500 response gets its own fixed message before the fallback to the error body's text.
        return Single.create { e ->
            apiService?.addProductToFav(accessToken, warehouseId = warehouseId, body = getGlobalUtils(addToFavRequest))
                ?.getSubscription()
                ?.subscribe({ favLists ->
                    if (favLists.body() == null || favLists.body()?.data == null) {
                        if (favLists.code() == 401) {
                            e.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (favLists.code() == 500) {
                            e.onError(Throwable("Error in Server"))

                        } else {
                            e.onError(Throwable(getErrorMessage(favLists.errorBody()?.string() ?: "")))

                        }

                    } else {
                        e.onSuccess(favLists.body()!!.data!!)
                    }

                }, {
                    // Falls back to an empty message when the error has no localized message.
                    e.onError(Throwable(it.localizedMessage ?: ""))
                })
        }
    }

    /**
     * Success needs both isSuccessful (any 2xx) and a code of exactly 200, so a 204 goes to the
     * error-body branch even though the call succeeded.
     */
    fun deleteFavByFavId(accessToken: String, favId: Int): Single<String>{
        return Single.create{ e ->
            apiService?.deleteFavouriteByFavId(accessToken,id = favId)
                ?.getSubscription()
                ?.subscribe({ deleteFavResponse ->
                   if (deleteFavResponse.isSuccessful){
                       if (deleteFavResponse.code() == 200){
                           e.onSuccess("Favorite removed successfully")
                       } else{
                           e.onError(Throwable(getErrorMessage(deleteFavResponse.errorBody()?.string() ?: "")))
                       }
                   } else {
                        if (deleteFavResponse.code() == 401) {
                           e.onError(Throwable("Session Expired! Please login to continue."))
                       } else {
                           e.onError(Throwable(getErrorMessage(deleteFavResponse.errorBody()?.string() ?: "")))

                       }
                   }

                }, { error ->
                    e.onError(Throwable(error.localizedMessage))
                })
        }
    }


    /**
     * The save and close run only when the result is subscribed; the same favResponse is then
     * emitted so it can be chained after getFavouriteFromApi. With a null appDatabase nothing is
     * saved but favResponse is still emitted.
     */
    fun saveAllFavProductsToDb(
        favResponse: FavouriteResponse,
        appDatabase: AppDatabase?
    ): Single<FavouriteResponse> {
       return Completable.fromAction {
            appDatabase?.appDao()?.saveFavToDb(favResponse)
            appDatabase?.close()
        }.toSingleDefault(favResponse)
    }

    /**
     * Both outcomes close the database before emitting, so the caller's instance is closed either
     * way; a null appDatabase means nothing is emitted.
     */
    fun getFavProductsFromDb(appDatabase: AppDatabase?): Single<FavouriteResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getFavFromDb()
                ?.getSubscription()
                ?.subscribe({
                    appDatabase?.close()
                    e.onSuccess(it)
                }, {
                    appDatabase?.close()
                    e.onError(Throwable(it.localizedMessage))
                })
        }
    }
}
