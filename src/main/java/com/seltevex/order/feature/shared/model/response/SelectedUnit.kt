/*
 * Holds a cart line's unit, which Gson fills from JSON or the constructor rebuilds from a Parcel.
 * writeToParcel and the Parcel constructor handle the same seven fields in the same order. CREATOR
 * passes each incoming Parcel to that constructor.
 */
package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The unit a cart line was added with. Unlike UnitPrice, its id arrives as a string, so callers
 * compare it with UnitPrice.id.toString(). cartQuantity is screen state, not server data.
 */
class SelectedUnit : Parcelable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("sku")
    var sku: String? = null

    @SerializedName("size")
    var size: String? = null

    @SerializedName("sellingPrice")
    var sellingPrice: Double? = null

    @SerializedName("newPrice")
    var newPrice: Double? = null

    @SerializedName("hasOffer")
    var hasOffer: Boolean? = null

    /**
     * This field has no annotation, so Gson sets it only from a JSON key named "cartQuantity".
     */
    var cartQuantity: String? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        // id is a String here, so it goes through readString. A null id survives because
        // writeString and readString handle null.
        id = parcel.readString()
        sku = parcel.readString()
        size = parcel.readString()
        // The prices use readValue with a safe cast, so a null price comes back as null and not as
        // 0.0.
        sellingPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        newPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        hasOffer = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        cartQuantity = parcel.readString()
    }

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields must be written in the order the Parcel constructor reads them. Reordering one
        // side shifts every field after it.
        parcel.writeString(id)
        parcel.writeString(sku)
        parcel.writeString(size)
        parcel.writeValue(sellingPrice)
        parcel.writeValue(newPrice)
        parcel.writeValue(hasOffer)
        parcel.writeString(cartQuantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectedUnit> {
        override fun createFromParcel(parcel: Parcel): SelectedUnit {
            return SelectedUnit(parcel)
        }

        override fun newArray(size: Int): Array<SelectedUnit?> {
            return arrayOfNulls(size)
        }
    }
}
