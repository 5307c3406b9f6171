/*
 * Forwards home, app-category and saved-layout requests to one HomeRepository, returning its
 * Single streams unchanged.
 */
package com.seltevex.order.feature.home

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.HomeReArrangedModel
import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.HomeResponse
import com.seltevex.order.feature.shared.repository.HomeRepository

import io.reactivex.Single

class HomeInteractor {

    private val homeRepository: HomeRepository =
        HomeRepository()

    fun getHomeFromApi(warehouseId: Int): Single<HomeResponse> {

        return homeRepository.getHomeFromApi(warehouseId)
    }

    fun getAppCategory(warehouseId: Int, page: Int, appCatId: Int): Single<AppCategoryResponse> {

        // The repository receives warehouseId, appCatId, page, which is not this method's own
        // parameter order.
        return homeRepository.getAppCategory(warehouseId, appCatId, page)
    }

    /**
     * The database may be null and is passed straight through.
     */
    fun getHomeReArranged(appDatabase: AppDatabase?): Single<HomeReArrangedModel>? {
        return homeRepository?.getHomeReArranged(appDatabase)
    }

    fun saveHomeReArranged(
        appDatabase: AppDatabase?,
        homeReArranged: HomeReArrangedModel
    ): Single<HomeReArrangedModel>? {
        // The result may be null, just as the repository's return type allows.
        return homeRepository?.saveHomeReArrangedInDb(homeReArranged, appDatabase)
    }
}
