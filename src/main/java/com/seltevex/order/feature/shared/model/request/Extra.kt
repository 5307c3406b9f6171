/*
 * Holds optional contact details and a note that CheckoutPickUpRequest nests under its extra key
 * when Gson serializes it.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

data class Extra(
    @SerializedName("customerName")
    private val customerName: String? = null,
    @SerializedName("contactNo")
    private val contactNo: String? = null,
    @SerializedName("note")
    private val note: String? = null
)
