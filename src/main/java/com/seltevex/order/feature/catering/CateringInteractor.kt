/*
 * Hands a service form to CateringRepository, passing the service type and warehouse id through
 * unchanged and returning the repository's Single<String> as is.
 */
package com.seltevex.order.feature.catering

import com.seltevex.order.feature.shared.model.request.ServiceRequest
import com.seltevex.order.feature.shared.repository.CateringRepository

import io.reactivex.Single

class CateringInteractor {

    private val cateringRepository = CateringRepository()

    fun postCateringForm(serviceType: String, warehouseId: Int, cateringServiceRequest: ServiceRequest): Single<String> {
        return cateringRepository.postServiceForm(serviceType,warehouseId, cateringServiceRequest)
    }
}
