package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A product bought with loyalty points; parcelled to its detail screen. type is "redeemProduct"
 * for a product row and "loading" for the footer row of the paged list.
 */
class RedeemProduct : Parcelable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("points")
    var points: String? = null

    /**
     * Not a JSON key, so parsed items keep "redeemProduct".
     */
    var type: String? = "redeemProduct"

    constructor()

    /**
     * For the footer row, e.g. RedeemProduct("loading"); its other fields stay null.
     */
    constructor(type: String?) : this() {
        this.type = type
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        description = parcel.readString()
        image = parcel.readString()
        points = parcel.readString()
        // type is parcelled too, so a footer row stays a footer row on the receiving side.
        type = parcel.readString()
    }

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id goes through writeValue so a null id survives, which writeInt would not accept.
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeString(points)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RedeemProduct> {
        override fun createFromParcel(parcel: Parcel): RedeemProduct {
            return RedeemProduct(parcel)
        }

        override fun newArray(size: Int): Array<RedeemProduct?> {
            return arrayOfNulls(size)
        }
    }
}
