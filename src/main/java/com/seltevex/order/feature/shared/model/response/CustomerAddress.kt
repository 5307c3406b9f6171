/*
 * Holds a customer's name, contact number and address text as read by Gson, with each field null
 * until the matching key is present.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomerAddress(
    @field:Expose
    @field:SerializedName("customerName")
    var customerName: String? = null,
    @field:Expose
    @field:SerializedName("contactNo")
    var contactNo: String? = null,
    @field:Expose
    @field:SerializedName("address")
    var address: String? = null
)
