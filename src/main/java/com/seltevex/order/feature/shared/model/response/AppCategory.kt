/*
 * Models a category with nested Products that Gson fills from JSON and that can travel between
 * Android components as a Parcel. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppCategory : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("position")
    @Expose
    var position: Int? = null

    @SerializedName("products")
    @Expose
    var products: List<Products>? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, which tags the type, so a null id survives the round
        // trip where a plain readInt could not.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        description = parcel.readString()
        icon = parcel.readString()
        type = parcel.readString()
        position = parcel.readValue(Int::class.java.classLoader) as? Int
        // Needs Products.CREATOR; a null list written by writeTypedList comes back as null, not as
        // an empty list.
        products = parcel.createTypedArrayList(Products.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(icon)
        parcel.writeString(type)
        parcel.writeValue(position)
        parcel.writeTypedList(products)
    }

    /**
     * No file descriptors are written, so no content flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppCategory> {
        override fun createFromParcel(parcel: Parcel): AppCategory {
            return AppCategory(parcel)
        }

        override fun newArray(size: Int): Array<AppCategory?> {
            return arrayOfNulls(size)
        }
    }
}
