/*
 * Receives the result of applying a coupon, as Gson maps it from JSON. It holds the coupon's own
 * limits and type, plus the order totals, tax, delivery and service charges and discount figures
 * that come with it. All properties default to null, so an omitted key leaves null rather than
 * zero.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponResponse {
    @SerializedName("minValue")
    @Expose
    var minValue: Int? = null

    @SerializedName("subTotal")
    @Expose
    var subTotal: Double? = null

    @SerializedName("taxAmount")
    @Expose
    var taxAmount: Double? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    /**
     * couponDiscount arrives as a String while discount is a Double, so the two need converting
     * before they are combined.
     */
    @SerializedName("couponDiscount")
    @Expose
    var couponDiscount: String? = null

    /**
     * The property is bound to the exact key text in the annotation, not to its own name.
     */
    @SerializedName("maxXalue")
    @Expose
    var maxValue: Int? = null

    @SerializedName("couponFilter")
    @Expose
    var couponFilter: String? = null

    @SerializedName("couponType")
    @Expose
    var couponType: String? = null

    @SerializedName("faceValue")
    @Expose
    var faceValue: Double? = null

    @SerializedName("scheme")
    var scheme: Double? = null

    @SerializedName("couponValue")
    @Expose
    var couponValue: Int? = null

    @SerializedName("products")
    @Expose
    var products: List<Int>? = null

    @SerializedName("total")
    @Expose
    var total: Double? = null

    @SerializedName("orderAmount")
    @Expose
    var orderAmount: Double? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("deliveryCharge")
    @Expose
    var deliveryCharge: Double? = null

    @SerializedName("discount")
    @Expose
    var discount: Double? = null

    @SerializedName("serviceCharge")
    @Expose
    var serviceCharge: Double?=null

    @SerializedName("applicableTotal")
    @Expose
    var applicableTotal: Double? = null

    @SerializedName("pickupTotal")
    var pickupTotal: Double? = null
}
