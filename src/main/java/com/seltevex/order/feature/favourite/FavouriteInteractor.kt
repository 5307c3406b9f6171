/*
 * Forwards favourite operations to a single FavouriteRepository: paged fetches, adding and
 * deleting favourites through the API with an access token and warehouse id, and reading or saving
 * the favourite response with the app database. Every method returns the repository's result
 * unchanged, so threading and subscription are left to the caller.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.request.AddToFavoriteRequest
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.feature.shared.repository.FavouriteRepository

import io.reactivex.Single

class FavouriteInteractor {
    private val favoriteRepository = FavouriteRepository()

    fun getFavoriteFromApi(accessToken: String, page: Int, warehouseId: Int): Single<FavouriteResponse> {
        return favoriteRepository.getFavouriteFromApi(accessToken, page, warehouseId)
    }

    fun getFavoriteProductsFromApi(accessToken: String, warehouseId: Int): Single<List<FavProducts>> {
        return favoriteRepository.getFavoriteListsFromApi(accessToken, warehouseId)
    }

    fun addToFav(accessToken: String, warehouseId: Int, addToFavRequest: AddToFavoriteRequest): Single<AddToFavoriteResponse> {
        return favoriteRepository.addProductToFav(accessToken, warehouseId, addToFavRequest)
    }

    /**
     * Deletion is keyed by favourite id, not product id, and takes no warehouse id.
     */
    fun deleteFav(accessToken: String, favId: Int): Single<String> {
        return favoriteRepository.deleteFavByFavId(accessToken, favId)
    }

    /**
     * The repository is never null here, so the call always runs, and a null appDatabase is passed
     * through unchanged.
     */
    fun getFavFromDb(appDatabase: AppDatabase?): Single<FavouriteResponse>? {
        return favoriteRepository?.getFavProductsFromDb(appDatabase)
    }

    fun saveFavToDb(
        favoriteResponse: FavouriteResponse,
        appDatabase: AppDatabase?
    ): Single<FavouriteResponse>? {
        return favoriteRepository?.saveAllFavProductsToDb(favoriteResponse, appDatabase)
    }
}
