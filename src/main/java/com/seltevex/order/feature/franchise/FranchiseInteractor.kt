/*
 * Passes a franchise form request and its warehouse id to a FranchiseRepository it creates itself,
 * returning the repository's Single<String> unchanged.
 */
package com.seltevex.order.feature.franchise

import com.seltevex.order.feature.shared.model.request.ServiceRequest
import com.seltevex.order.feature.shared.repository.FranchiseRepository

import io.reactivex.Single

class FranchiseInteractor {
    private val franchiseRepository = FranchiseRepository()
    fun postFranchiseForm(warehouseId:Int, serviceRequest: ServiceRequest): Single<String> {
        return franchiseRepository.postFranchiseForm(warehouseId, serviceRequest)
    }

}
