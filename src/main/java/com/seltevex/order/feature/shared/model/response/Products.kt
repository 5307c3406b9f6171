package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A catalogue product. Besides the server fields it carries list state that screens set on the
 * item itself: cartQuantity (how many the cart holds, "" for none), the favourite flags and id,
 * the add/delete button flags (true = enabled, the default) and type (the row kind in the product
 * strips: "RelatedItem", the default, draws a product; the strips' paging footer has its own). It
 * is parcelled whole when a product opens its detail screen.
 */
class Products : Parcelable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("images")
    var images: List<Images>? = null

    @SerializedName("unitPrice")
    var unitPrice: List<UnitPrice>? = null

    @SerializedName("isFavorite")
    var isFavorite: Boolean? = null

    @SerializedName("favoriteId")
    var favoriteId: Int? = null

    /**
     * These list-state fields are not JSON keys, so parsed products keep their defaults through
     * the no-argument constructor. toInt() on "" throws, so check for empty first.
     */
    var cartQuantity: String? = ""

    var toEnableBtn: Boolean? = true

    var toEnableDeleteBtn: Boolean? = true

    var type: String? = "RelatedItem"

    constructor()

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        description = parcel.readString()
        icon = parcel.readString()
        // A list written as null comes back null; otherwise it comes back as an ArrayList.
        images = parcel.createTypedArrayList(Images.CREATOR)
        unitPrice = parcel.createTypedArrayList(UnitPrice.CREATOR)
        isFavorite = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        favoriteId = parcel.readValue(Int::class.java.classLoader) as? Int
        // The parcelled value replaces the "" default, and that includes null when the sender held
        // null.
        cartQuantity = parcel.readString()
        toEnableBtn = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        toEnableDeleteBtn = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        type = parcel.readString()
    }

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // List state is written along with the server fields, so the detail screen sees the same
        // cart quantity, button flags and row type.
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(icon)
        parcel.writeTypedList(images)
        parcel.writeTypedList(unitPrice)
        parcel.writeValue(isFavorite)
        parcel.writeValue(favoriteId)
        parcel.writeString(cartQuantity)
        parcel.writeValue(toEnableBtn)
        parcel.writeValue(toEnableDeleteBtn)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds products through this static CREATOR field, including products nested in
     * other parcels.
     */
    companion object CREATOR : Parcelable.Creator<Products> {
        override fun createFromParcel(parcel: Parcel): Products {
            return Products(parcel)
        }

        override fun newArray(size: Int): Array<Products?> {
            return arrayOfNulls(size)
        }
    }
}
