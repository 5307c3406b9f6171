/*
 * Holds the JSON body for a delivery address, with Gson mapping each mutable field to its
 * @SerializedName key.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * customerName and contactNum go out as customer and contact_no; with Gson's default settings,
 * fields left null are dropped.
 */
data class DeliveryAddressRequest(

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("latitude")
    var latitude: Double? = null,

    @SerializedName("longitude")
    var longitude: Double? = null,

    @SerializedName("isDefault")
    var isDefault: Boolean? = null,

    @SerializedName("customer")
    var customerName: String? = null,

    @SerializedName("contact_no")
    var contactNum: String? = null,

    @SerializedName("address")
    var address: String? = null
)
