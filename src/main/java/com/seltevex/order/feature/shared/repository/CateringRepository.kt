/*
 * Submits a service form for a warehouse and reports the outcome as a Single of a user-facing
 * message. The service type string picks the catering or meal box endpoint, and the request is
 * converted with getGlobalUtils. The response is then mapped to a fixed success message or to an
 * error Throwable.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.request.ServiceRequest
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Single

class CateringRepository : BaseRepository() {

    fun postServiceForm(serviceType: String, warehouseId: Int, cateringServiceRequest: ServiceRequest): Single<String> {

        return Single.create { serviceResponse->
            val single = if (serviceType == "Catering") {
                apiService?.
                postCateringForm(warehouseId = warehouseId, body = getGlobalUtils(cateringServiceRequest))
            } else {
                apiService?.
                postMealBoxForm(warehouseId = warehouseId, body = getGlobalUtils(cateringServiceRequest))
            }

            single?.subscription?.subscribe ({ response->
                if (response.isSuccessful){
                    serviceResponse.onSuccess("Your form has been submitted successfully.")
                }else if (response.code() == 500){
                    serviceResponse.onError(Throwable("Error in Server"))
                }else{
                    val message : String = response.errorBody()?.string() ?: ""
                    serviceResponse.onError(Throwable(getErrorMessage(message)))
                }
            },{
                // Transport errors keep their own localized message here rather than a fixed one.
                serviceResponse.onError(Throwable(it.localizedMessage))
            })
        }
    }
}
