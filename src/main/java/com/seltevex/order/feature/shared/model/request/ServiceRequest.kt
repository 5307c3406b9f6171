/*
 * Gson request body that gathers a customer's contact details and event, delivery or franchise
 * fields into one flat object. Every field is nullable and defaults to null, so a caller fills
 * only the fields its request needs.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * Some Kotlin names differ from their JSON keys: eventDate is sent as "date", and noOfGuest nests
 * a GuestCount object. Most keys are camelCase, but previously_applied and franchise_type use
 * snake_case.
 */
data class ServiceRequest (
        @SerializedName("firstName")
        var firstName: String? = null,
        @SerializedName("middleName")
        var middleName: String? = null,
        @SerializedName("lastName")
        var lastName: String? = null,
        @SerializedName("contactNo")
        var contactNo: String? = null,
        @SerializedName("email")
        var email : String? = null,
        @SerializedName("address")
        var address : String? = null,
        @SerializedName("noOfGuest")
        var noOfGuest : GuestCount? = null,
        @SerializedName("gender")
        var gender : String? = null,
        @SerializedName("cateringMenu")
        var cateringMenu: String? = null,
        @SerializedName("eventName")
        var eventName : String? = null,
        @SerializedName("deliveryLocation")
        var deliveryLocation : String? = null,
        @SerializedName("boxMenu")
        var boxMenu: BoxMenu? = null,
        @SerializedName("date")
        var eventDate : String? = null,
        @SerializedName("deliveryTime")
        var deliveryTime : String? = null,
        @SerializedName("previously_applied")
        var previously_applied :  String? = null,
        @SerializedName("franchise_type")
        var franchise_type : String? = null,
        @SerializedName("comment")
        var comment: String? = null
)
