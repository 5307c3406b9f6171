/*
 * Passes offer product and banner requests, and the saving or loading of the rearranged offer
 * model in a database, straight to one repository, returning its Single unsubscribed.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.BannerResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.repository.OffersRepository
import io.reactivex.Single

class OffersInteractor {

  /**
   * Built here rather than injected, one per interactor.
   */
  private val offerRepository: OffersRepository = OffersRepository()

  fun getOfferProductsFromApi(
    accessToken: String,
    warehouseId: Int,
    perPage: Int,
    page: Int
  ): Single<ProductResponse> {

    // Paging values reach the repository unchecked.
    return offerRepository.getOfferProducts(
        accessToken, warehouseId, perPage, page
    )
  }

  /**
   * Unlike products, banners take no access token.
   */
  fun getOfferBannersFromApi(warehouseId: Int, type: String): Single<BannerResponse> {

    return offerRepository.getOfferBanner(warehouseId, type)
  }

  fun saveOfferResponseToDb(
    offerRearrangedDbModel: OfferReArrangedDbModel,
    appDatabase: AppDatabase?
  ): Single<OfferReArrangedDbModel> {

    // A null database goes through unchanged, and the repository decides how to handle it.
    return offerRepository.saveAllOfferProductsToDb(
        offerRearrangedDbModel,
        appDatabase
    )
  }

  fun getOffersFromDb(appDatabase: AppDatabase?): Single<OfferReArrangedDbModel> =
    offerRepository.getOfferProductsFromDb(appDatabase)
}
