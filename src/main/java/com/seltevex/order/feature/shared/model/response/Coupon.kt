/*
 * Carries one coupon as Gson reads it, renaming the JSON keys to coupon-prefixed properties.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Coupon(
    @field:Expose
    @field:SerializedName("code")
    var couponCode: String? = null,
    @field:Expose
    @field:SerializedName("value")
    var couponValue: String? = null,
    @field:Expose
    @field:SerializedName("taxable")
    var couponTaxable: Double?=null
)
