/*
 * Holds one order as Gson reads it from JSON. Every property is a nullable var that defaults to
 * null, so a key missing from the response leaves that property null instead of failing the parse.
 * Nested objects and lists map to their own model classes, and callers must null-check each value.
 */
package com.seltevex.order.feature.shared.model.response

import com.seltevex.order.feature.shared.model.StatusLog
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderByIdResponse {

    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null

    @Expose
    @SerializedName("orderDate")
    var orderDate: String? = null

    @Expose
    @SerializedName("deliveryCharge")
    var deliveryCharge: Double? = null

    @Expose
    @SerializedName("orderAmount")
    var orderAmount: Double? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("couponDiscount")
    var couponDiscount: Double? = null

    @Expose
    @SerializedName("subTotal")
    var subTotal: Double? = null

    @Expose
    @SerializedName("nonTaxableAmount")
    var nonTaxableAmount: Double? = null

    @Expose
    @SerializedName("discount")
    var discount: Double? = null

    @Expose
    @SerializedName("totalTax")
    var totalTax: Double? = null

    @Expose
    @SerializedName("requestedDate")
    var requestedDate: String? = null

    @Expose
    @SerializedName("orderNumber")
    var orderNumber: String? = null

    @Expose
    @SerializedName("total")
    var total: Double? = null

    @Expose
    @SerializedName("serviceCharge")
    var serviceCharge: Double? = null

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @Expose
    @SerializedName("taxableAmount")
    var taxableAmount: Double? = null

    @Expose
    @SerializedName("serviceChargePercent")
    var serviceChargePercent: Double? = null


    /**
     * Filled from the JSON key orderProducts; the SerializedName string, not the Kotlin name, must
     * match the key the server sends.
     */
    @Expose
    @SerializedName("orderProducts")
    var orderproducts: List<OrderProduct>? = null

    /**
     * Filled from the JSON key coupon.
     */
    @Expose
    @SerializedName("coupon")
    var couponCode: Coupon? = null

    @Expose
    @SerializedName("statusLog")

    var statusLog: List<StatusLog>? = null

    @Expose
    @SerializedName("status")

    var status: String? = null

    @SerializedName("delivery")
    var delivery: Boolean? = null

    @SerializedName("note")
    var note: String? = null

    @SerializedName("outlet")
    var outlet: String? = null

    /**
     * Filled from the JSON key deliveryAddress.
     */
    @SerializedName("deliveryAddress")
    var address: CustomerAddress? = null

    @SerializedName("pickUp")
    var pickUp: PickUp? = null

    @SerializedName("paymentMethod")
    var paymentMethod: PaymentMethod? = null

    @SerializedName("scheme")
    var scheme: Double? = null

    @SerializedName("paymentStatus")
    var paymentStatus: String? = null

}
