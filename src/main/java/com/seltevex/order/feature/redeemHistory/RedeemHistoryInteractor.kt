/*
 * Fetches one page of redeem history by passing the access token and page number to a
 * RedeemHistoryRepository that it creates itself. It returns the repository's Single unchanged.
 */
package com.seltevex.order.feature.redeemHistory

import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.RedeemHistory
import com.seltevex.order.feature.shared.repository.RedeemHistoryRepository
import io.reactivex.Single

/**
 * Thin pass-through to RedeemHistoryRepository.
 */
class RedeemHistoryInteractor {

    private val redeemHistoryRepository = RedeemHistoryRepository()

    fun getRedeemHistory(accessToken: String, page: Int): Single<BaseArrayResponse<RedeemHistory>> {
        return redeemHistoryRepository.getRedeemHistory(accessToken, page)
    }
}
