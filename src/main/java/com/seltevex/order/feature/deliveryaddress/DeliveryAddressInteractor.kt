/*
 * Deletes a delivery address by passing the access token and address id straight to a
 * DeliveryAddressRepository it creates itself, and returns that Single<String> unchanged.
 */
package com.seltevex.order.feature.deliveryaddress

import com.seltevex.order.feature.shared.repository.DeliveryAddressRepository

import io.reactivex.Single

class DeliveryAddressInteractor {

    private val deliveryAddressRespositry = DeliveryAddressRepository()

    fun deleteDeliveryAddress(
        accessToken: String,
        addressId: Int
    ): Single<String> = deliveryAddressRespositry.deleteDeliveryAddress(accessToken, addressId)


}
