package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One product image. isSelected is screen state for the thumbnail strip and never comes from the
 * server; it is parcelled with the image so a product passed between screens keeps it.
 */
class Images : Parcelable {
    @SerializedName("imageName")
    var imageName: String? = null

    /**
     * No default is given, so a parsed image starts null rather than false.
     */
    var isSelected: Boolean? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        imageName = parcel.readString()
        // A null written by writeValue reads back as null, so an unset flag stays unset across the
        // parcel.
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageName)
        parcel.writeValue(isSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Images> {
        override fun createFromParcel(parcel: Parcel): Images {
            return Images(parcel)
        }

        override fun newArray(size: Int): Array<Images?> {
            return arrayOfNulls(size)
        }
    }
}
