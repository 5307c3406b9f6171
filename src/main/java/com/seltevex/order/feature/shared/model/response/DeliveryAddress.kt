package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A saved delivery address. The coordinates arrive as strings; callers convert them with
 * toDouble(). detail carries the server's formatted address, when it has one.
 */
class DeliveryAddress {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("latitude")
    var latitude: String? = null

    @SerializedName("longitude")
    var longitude: String? = null

    @SerializedName("isDefault")
    var isDefault: Boolean? = null

    @SerializedName("customer")
    var customer: String? = null

    @SerializedName("contactNo")
    var contactNo: String? = null

    @SerializedName("detail")
    var detail: AddressDetail? = null
}
