package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One cart line: the product, the unit it was added with, the quantity and the line price. Saved
 * as JSON inside the cached cart and parcelled with CartResponse.
 */
class CartProduct : Parcelable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("quantity")
    var quantity: Int? = null

    @SerializedName("price")
    var price: Double? = null

    @SerializedName("product")
    var product: Products? = null

    @SerializedName("selectedUnit")
    var selectedUnit: SelectedUnit? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        // readValue keeps a null Int as null, and the safe cast gives null rather than throwing on
        // a different type.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        quantity = parcel.readValue(Int::class.java.classLoader) as? Int
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        // Products and SelectedUnit must themselves be Parcelable, and they are read back with
        // their own class loaders.
        product = parcel.readParcelable(Products::class.java.classLoader)
        selectedUnit = parcel.readParcelable(SelectedUnit::class.java.classLoader)
    }

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(quantity)
        parcel.writeValue(price)
        parcel.writeParcelable(product, flags)
        parcel.writeParcelable(selectedUnit, flags)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so 0.
        return 0
    }

    /**
     * The companion is named CREATOR so that Android's Parcelable lookup finds the static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<CartProduct> {
        override fun createFromParcel(parcel: Parcel): CartProduct {
            return CartProduct(parcel)
        }

        override fun newArray(size: Int): Array<CartProduct?> {
            return arrayOfNulls(size)
        }
    }
}
