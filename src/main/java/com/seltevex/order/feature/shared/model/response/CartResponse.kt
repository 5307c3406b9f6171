/*
 * Holds a cart that Gson fills from JSON or that is rebuilt from a Parcel. The Parcel constructor
 * reads and writeToParcel writes the same 19 fields in the same order, and CREATOR hands a Parcel
 * to that constructor. Nullable numbers go through readValue and writeValue, so a null is restored
 * as null. Strings use readString and writeString, and the product lines are a typed list of
 * CartProduct.
 */
package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The cart with its lines and totals. Cached in Room (tableCartResponse, keyed by the local
 * uniqueId, so id is the server's cart id) and parcelled between screens. cartProducts is mutable
 * because callers remove lines from it in place.
 */
class CartResponse : Parcelable {
    /**
     * This field has no annotation, so Gson sets it only from a JSON key named "uniqueId". Because
     * Gson calls the no-arg constructor, the default 1 stays when that key is absent, and every
     * cart gets the same key.
     */
    var uniqueId: Int? = 1

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("cartNumber")
    var cartNumber: String? = null

    @SerializedName("categoryId")
    var categoryId: Int? = null

    @SerializedName("warehouseId")
    var warehouseId: Int? = null

    @SerializedName("orderAmount")
    var orderAmount: Double? = null

    @SerializedName("discount")
    var discount: Double? = null

    @SerializedName("subTotal")
    var subTotal: Double? = null

    @SerializedName("deliveryCharge")
    var deliveryCharge: Double? = null

    @SerializedName("total")
    var total: Double? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("cartProducts")
    var cartProducts: MutableList<CartProduct>? = null

    @SerializedName("deliveryDiscount")
    var deliveryDiscount: Double? = null

    @SerializedName("offerDiscount")
    var offerDiscount: Double? = null

    @SerializedName("scheme")
    var scheme: Double? = null

    @SerializedName("pickupTotal")
    var pickupTotal: Double? = null

    @SerializedName("campaignMessage")
    var campaignMessage: String? = null

    @SerializedName("serviceCharge")
    var serviceCharge: Double? = null

    @SerializedName("taxAmount")
    var taxAmount: Double? = null

    constructor()

    /**
     * The fields are read in exactly the order writeToParcel wrote them. Each value is untagged,
     * so a single read out of order would shift every field that follows it.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns what writeValue tagged, or null for a null value. The safe cast turns
        // a mismatched value into null instead of throwing.
        uniqueId = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        cartNumber = parcel.readString()
        categoryId = parcel.readValue(Int::class.java.classLoader) as? Int
        warehouseId = parcel.readValue(Int::class.java.classLoader) as? Int
        orderAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        discount = parcel.readValue(Double::class.java.classLoader) as? Double
        subTotal = parcel.readValue(Double::class.java.classLoader) as? Double
        deliveryCharge = parcel.readValue(Double::class.java.classLoader) as? Double
        total = parcel.readValue(Double::class.java.classLoader) as? Double
        message = parcel.readString()
        // createTypedArrayList gives back an ArrayList, which fits the MutableList type. It gives
        // null when writeTypedList was passed a null list.
        cartProducts = parcel.createTypedArrayList(CartProduct.CREATOR)
        deliveryDiscount = parcel.readValue(Double::class.java.classLoader) as? Double
        offerDiscount = parcel.readValue(Double::class.java.classLoader) as? Double
        scheme = parcel.readValue(Double::class.java.classLoader) as? Double
        pickupTotal = parcel.readValue(Double::class.java.classLoader) as? Double
        campaignMessage = parcel.readString()
        serviceCharge = parcel.readValue(Double::class.java.classLoader) as? Double
        taxAmount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue is used instead of writeInt or writeDouble because those cannot carry null.
        parcel.writeValue(uniqueId)
        parcel.writeValue(id)
        parcel.writeString(cartNumber)
        parcel.writeValue(categoryId)
        parcel.writeValue(warehouseId)
        parcel.writeValue(orderAmount)
        parcel.writeValue(discount)
        parcel.writeValue(subTotal)
        parcel.writeValue(deliveryCharge)
        parcel.writeValue(total)
        parcel.writeString(message)
        // A null cartProducts is written as a -1 length marker, which the reader turns back into
        // null.
        parcel.writeTypedList(cartProducts)
        parcel.writeValue(deliveryDiscount)
        parcel.writeValue(offerDiscount)
        parcel.writeValue(scheme)
        parcel.writeValue(pickupTotal)
        parcel.writeString(campaignMessage)
        parcel.writeValue(serviceCharge)
        parcel.writeValue(taxAmount)
    }

    /**
     * 0 means no file descriptors are among the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR is compiled to a static CREATOR field on CartResponse, which is
     * where the Parcelable machinery looks for it.
     */
    companion object CREATOR : Parcelable.Creator<CartResponse> {
        override fun createFromParcel(parcel: Parcel): CartResponse {
            return CartResponse(parcel)
        }

        /**
         * Returns a sized array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<CartResponse?> {
            return arrayOfNulls(size)
        }
    }
}
