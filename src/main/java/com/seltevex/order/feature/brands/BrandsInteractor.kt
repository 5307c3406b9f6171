/*
 * Forwards a paged product query for one brand and warehouse to a BrandsRepository it creates
 * itself and returns that repository's Single unchanged.
 */
package com.seltevex.order.feature.brands

import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.repository.BrandsRepository
import io.reactivex.Single

class BrandsInteractor {
    val brandsRepository: BrandsRepository? = BrandsRepository()

    fun getAllProducts(
        accessToken: String,
        warehouseId: Int,
        page: Int,
        brandId: Int
    ): Single<ProductResponse>? {
        // The field is a val set to a new instance, so the safe call never yields null here.
        return brandsRepository?.getAllProducts(accessToken, warehouseId, page, brandId)
    }
}
