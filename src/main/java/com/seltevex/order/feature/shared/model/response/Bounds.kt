/*
 * Holds map bounds, a minimum zoom and opening and closing time strings, parsed by Gson and passed
 * as a Parcel. Fields go through writeToParcel and the parcel constructor in one fixed order:
 * south, west, north, east, minZoom, then the two times.
 */
package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Bounds : Parcelable {
    @SerializedName("south")
    var south: Double? = null

    @SerializedName("west")
    var west: Double? = null

    @SerializedName("north")
    var north: Double? = null

    @SerializedName("east")
    var east: Double? = null

    @SerializedName("minZoom")
    var minZoom: Int? = null

    @SerializedName("opening_time")
    var openingTime: String? = null

    @SerializedName("closing_time")
    var closingTime: String? = null

    constructor()

    /**
     * Adding or reordering a field here without the same change in writeToParcel shifts every
     * later read onto the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        // writeValue boxes each Double with a type tag, so null coordinates read back as null, and
        // the as? cast yields null on a mismatch.
        south = parcel.readValue(Double::class.java.classLoader) as? Double
        west = parcel.readValue(Double::class.java.classLoader) as? Double
        north = parcel.readValue(Double::class.java.classLoader) as? Double
        east = parcel.readValue(Double::class.java.classLoader) as? Double
        minZoom = parcel.readValue(Int::class.java.classLoader) as? Int
        openingTime = parcel.readString()
        closingTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(south)
        parcel.writeValue(west)
        parcel.writeValue(north)
        parcel.writeValue(east)
        parcel.writeValue(minZoom)
        parcel.writeString(openingTime)
        parcel.writeString(closingTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bounds> {
        override fun createFromParcel(parcel: Parcel): Bounds {
            return Bounds(parcel)
        }

        override fun newArray(size: Int): Array<Bounds?> {
            return arrayOfNulls(size)
        }
    }
}
