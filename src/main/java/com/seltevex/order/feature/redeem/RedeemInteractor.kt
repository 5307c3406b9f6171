/*
 * Wraps a RedeemRepository so callers can fetch a page of redeemable products or redeem one
 * product by id, passing the access token through unchanged and returning the repository's Single
 * as it is.
 */
package com.seltevex.order.feature.redeem

import com.seltevex.order.feature.shared.model.response.RedeemProductResponse
import com.seltevex.order.feature.shared.model.response.RedeemSuccessResponse
import com.seltevex.order.feature.shared.repository.RedeemRepository
import io.reactivex.Single

class RedeemInteractor {

    private var redeemRepository: RedeemRepository

    /**
     * Each interactor builds its own repository instance.
     */
    init {
        redeemRepository = RedeemRepository()
    }

    fun getRedeemProducts(accesToken: String, page: Int): Single<RedeemProductResponse> {
        return redeemRepository.getRedeemProducts(accesToken, page)
    }

    fun postRedeemProducts(accesToken: String, productId: Int): Single<RedeemSuccessResponse> {
        return redeemRepository.postRedeemProduct(accesToken, productId)
    }

}
