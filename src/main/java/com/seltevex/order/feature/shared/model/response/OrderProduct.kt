package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A line of a placed order. newQuantity is the quantity after the shop changed it, 0 or null
 * when unchanged.
 */
class OrderProduct {
    @SerializedName("productName")
    var productName: String? = null

    @SerializedName("quantity")
    var quantity: Int? = null

    /**
     * Boxed, so an absent value reads as null. Treat null and 0 alike as unchanged.
     */
    @SerializedName("newQuantity")
    var newQuantity: Int? = null

    @SerializedName("price")
    var price: Double? = null
}
