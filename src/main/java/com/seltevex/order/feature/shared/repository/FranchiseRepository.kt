/*
 * Submits the franchise form for a warehouse and turns the outcome into a Single carrying a
 * message for the user.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.feature.shared.model.request.ServiceRequest
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single

class FranchiseRepository : BaseRepository(){

    /**
     * Success depends on the HTTP status alone, so an empty body still yields the confirmation
     * text.
     */
    fun postFranchiseForm(warehouseId : Int, serviceRequest : ServiceRequest): Single<String> {
        return Single.create { e ->
            val call = apiService?.postFranchiseForm(warehouseId = warehouseId, body = getGlobalUtils(serviceRequest))
            call?.getSubscription()?.subscribe({ response ->
                if (response.isSuccessful) {
                    e.onSuccess("Your form has been submitted successfully.")
                } else if (response.code() == 500) {
                    e.onError(Throwable("Error in Server"))
                } else {
                    e.onError(Throwable(getErrorMessage(response.errorBody()?.string() ?: "")))
                }
            }, { throwable -> e.onError(Throwable(throwable.localizedMessage)) })
        }
    }

}
