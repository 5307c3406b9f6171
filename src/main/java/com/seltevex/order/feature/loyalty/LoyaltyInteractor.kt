/*
 * Passes loyalty-history requests straight to a LoyaltyRepository it creates itself and returns
 * that repository's Single for the requested page unchanged.
 */
package com.seltevex.order.feature.loyalty

import com.seltevex.order.feature.shared.model.response.LoyaltyResponseModel
import com.seltevex.order.feature.shared.repository.LoyaltyRepository

import io.reactivex.Single

class LoyaltyInteractor {


    private val loyaltyRepository: LoyaltyRepository

    init {
        loyaltyRepository = LoyaltyRepository()
    }


    fun getLoyaltyHistory(accesToken: String, page: Int): Single<LoyaltyResponseModel> {

        return this.loyaltyRepository.getLoyaltyHistory(accesToken, page)
    }
}
