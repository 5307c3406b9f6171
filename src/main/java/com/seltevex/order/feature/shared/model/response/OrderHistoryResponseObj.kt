/*
 * Holds one order-history entry as Gson reads it from JSON, with each property tied to a JSON key
 * by @SerializedName. Every property is nullable and starts as null, so any key missing from the
 * payload stays null.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderHistoryResponseObj(

    @Expose
    @SerializedName("id")
    var id: Int? = null,

    @Expose
    @SerializedName("orderNumber")
    var orderNumber: String? = null,

    @Expose
    @SerializedName("orderDate")
    var orderDate: String? = null,

    @Expose
    @SerializedName("requestedDate")
    var requestedDate: String? = null,

    @Expose
    @SerializedName("orderProductsCount")
    var orderProductCount: Int? = null,

    @Expose
    @SerializedName("status")
    var status: String? = null,

    @Expose
    @SerializedName("totalTax")
    var totalTax: Double? = null,

    @Expose
    @SerializedName("pickUp")
    var pickUp: Boolean? = null,

    @Expose
    @SerializedName("serviceCharge")
    var serviceCharge: Double? = null,

    @Expose
    @SerializedName("discount")
    var discount: Double? = null,

    @Expose
    @SerializedName("deliveryCharge")
    var deliveryCharge: Double? = null,

    @Expose
    @SerializedName("couponDiscount")
    var couponDiscount: Double? = null,

    @Expose
    @SerializedName("orderAmount")
    var orderAmount: Double? = null,

    @Expose
    @SerializedName("taxableAmount")
    var taxableAmount: Double? = null,

    @Expose
    @SerializedName("subTotal")
    var subTotal: Double? = null,

    @Expose
    @SerializedName("total")
    var total: Double? = null,

    @Expose
    @SerializedName("coupon")
    var coupon: Coupon? = null,

    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null,

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null,

    // Not annotated with @Expose; defaults to "orderHistory"
    var type: String?= "orderHistory"
)
