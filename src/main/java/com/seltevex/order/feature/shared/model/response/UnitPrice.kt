package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One size or unit of a product with its prices. isSelected and quantityInCart are screen state
 * (the chosen size and how many of it the cart holds, empty for none) and are not sent by the server.
 */
class UnitPrice : Parcelable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("size")
    var size: String? = null

    @SerializedName("sellingPrice")
    var sellingPrice: Double? = null

    @SerializedName("oldPrice")
    var oldPrice: Double? = null

    @SerializedName("newPrice")
    var newPrice: Double? = null

    @SerializedName("hasOffer")
    var hasOffer: Boolean? = null

    @SerializedName("stock")
    var stock: Int? = null

    @SerializedName("alwaysAvailable")
    var alwaysAvailable: Boolean? = null

    var isSelected: Boolean? = null

    /**
     * An empty string means none of this size is in the cart. The count is kept as a String, and
     * it is parcelled as one too.
     */
    var quantityInCart: String? = ""

    constructor()

    constructor(parcel: Parcel) : this() {
        // Boxed reads keep null numbers and flags null instead of 0 or false.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        // readString gives back the null that writeString stored, so title and size can come back
        // null.
        title = parcel.readString()
        size = parcel.readString()
        sellingPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        oldPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        newPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        hasOffer = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        stock = parcel.readValue(Int::class.java.classLoader) as? Int
        alwaysAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        quantityInCart = parcel.readString()
    }

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue puts a type tag before each value. That tag lets readValue return null for a
        // null field; writeInt or writeDouble would lose the null.
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(size)
        parcel.writeValue(sellingPrice)
        parcel.writeValue(oldPrice)
        parcel.writeValue(newPrice)
        parcel.writeValue(hasOffer)
        parcel.writeValue(stock)
        parcel.writeValue(alwaysAvailable)
        parcel.writeValue(isSelected)
        parcel.writeString(quantityInCart)
    }

    /**
     * No file descriptors are written, so this is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this static CREATOR; without it, reading a UnitPrice out of a Bundle or
     * Intent fails.
     */
    companion object CREATOR : Parcelable.Creator<UnitPrice> {
        override fun createFromParcel(parcel: Parcel): UnitPrice {
            return UnitPrice(parcel)
        }

        override fun newArray(size: Int): Array<UnitPrice?> {
            return arrayOfNulls(size)
        }
    }
}
