/*
 * Holds the JSON body for a pick-up checkout; Gson writes each field under its @SerializedName
 * key, with the nested Extra object under extra.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * All fields are private, so Kotlin callers set them only through the constructor, while Gson
 * still reads them by reflection.
 */
data class CheckoutPickUpRequest(
    @SerializedName("paymentMethodId")
    private val paymentMethodId: Int? = null,
    @SerializedName("date")
    private val date: String? = null,
    @SerializedName("time")
    private val time: String? = null,
    @SerializedName("pickup")
    private val pickUp: String? = null,
    @SerializedName("note")
    private val note: String? = null,
    @SerializedName("extra")
    private val extra: Extra? = null,
    @SerializedName("outletId")
    private val outletId: String? = null,
    @SerializedName("couponCode")
    private val couponCode: String? = null,
)
