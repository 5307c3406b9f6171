/*
 * Holds the store-wide settings that Gson fills from a JSON config response: tax and service tax
 * figures, stock-checking flags and messages, payment methods, warehouses, colours, user groups
 * and legal texts. Every property starts as null, so any key missing from the payload stays null
 * and each reader has to handle that case.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class ConfigResponse {
    /**
     * Tax, serviceTax and minimumPrice are typed Int, so they carry whole numbers only.
     */
    @SerializedName("tax")
    var tax: Int?=null
    @SerializedName("multiplePrice")
    var multiplePrice: Boolean?=null
    @SerializedName("serviceTax")
    var serviceTax: Int?=null
    @SerializedName("checkStock")
    var checkStock: Boolean?=null
    @SerializedName("paymentMethod")
    var paymentMethod: List<PaymentMethod>?=null
    @SerializedName("aboutUs")
    var aboutUs: String?=null
    @SerializedName("id")
    var id: Int?=null
    @SerializedName("privacyPolicy")
    var privacyPolicy: String?=null
    @SerializedName("warehouse")
    var warehouse: List<Warehouse>?=null
    @SerializedName("stockMessage")
    var stockMessage: String?=null
    @SerializedName("orderColor")
    var orderColor: List<OrderColor>?=null
    @SerializedName("csr")
    var csr: String?=null
    @SerializedName("verifyUser")
    var verifyUser: Boolean?=null
    @SerializedName("currency")
    var currency: String?=null
    @SerializedName("minimumPrice")
    var minimumPrice: Int?=null
    @SerializedName("color")
    var color: Color?=null
    @SerializedName("userGroup")
    var userGroup: List<RedeemProductUserGroup>?=null
    @SerializedName("termsAndCondition")
    var termsAndCondition: String?=null
    /**
     * The JSON key contains a hyphen, which a Kotlin name cannot, so the annotation maps it onto
     * this camel-case property.
     */
    @SerializedName("contactless-delivery")
    var contactlessDelivery: Boolean?=null
    @SerializedName("title")
    var title: String?=null
    @SerializedName("menuHeader")
    var menuHeader: String?=null
    @SerializedName("closingMessage")
    var closingMessage: ClosingMessage?=null
    @SerializedName("outOfStockMessage")
    var outOfStockMessage: String?=null
}
