/*
 * Holds the user profile, which Gson fills from JSON or the Parcel constructor rebuilds. Both the
 * constructor and writeToParcel handle the same 16 fields, profileKey first, in the same order.
 * CREATOR routes each incoming Parcel to that constructor. The loyalty totals and levels are
 * strings, so a caller has to parse them before doing any arithmetic.
 */
package com.seltevex.order.feature.shared.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The user's profile. Cached in Room (tableSignUpResponse, keyed by the local profileKey; id is
 * the server's user id) and parcelled back from the edit-profile screen.
 */
class SignUpResponse : Parcelable {
    /**
     * This field has no annotation and defaults to 1. Gson replaces the default only when the JSON
     * has a "profileKey" key, so every profile otherwise shares key 1.
     */
    var profileKey: Int? = 1

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("username")
    var username: String? = null

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("verified")
    var verified: Boolean? = null

    @SerializedName("mobileNumber")
    var mobileNumber: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("image")
    var image: String? = null

    /**
     * Points arrive as text. A missing key leaves the value null, not "0".
     */
    @SerializedName("totalLoyaltyPoints")
    var totalLoyaltyPoints: String? = null

    @SerializedName("currentLoyaltyPoints")
    var currentLoyaltyPoints: String? = null

    @SerializedName("userLevel")
    var userLevel: String? = null

    @SerializedName("nextLevel")
    var nextLevel: String? = null

    @SerializedName("requiredLoyaltyPointsNext")
    var requiredLoyaltyPointsNext: String? = null

    constructor()

    /**
     * Each field is read back in the order writeToParcel wrote it. Reading in any other order
     * would misassign the untagged strings.
     */
    constructor(parcel: Parcel) : this() {
        // profileKey is parcelled too, so the rebuilt object keeps the same local key.
        profileKey = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        email = parcel.readString()
        username = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        // verified is a nullable Boolean, so it goes through readValue. The safe cast gives null
        // if nothing Boolean was written.
        verified = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        mobileNumber = parcel.readString()
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
        image = parcel.readString()
        totalLoyaltyPoints = parcel.readString()
        currentLoyaltyPoints = parcel.readString()
        userLevel = parcel.readString()
        nextLevel = parcel.readString()
        requiredLoyaltyPointsNext = parcel.readString()
    }

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable Int and Boolean fields go through writeValue so that a null value survives the
        // trip.
        parcel.writeValue(profileKey)
        parcel.writeValue(id)
        parcel.writeString(email)
        parcel.writeString(username)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeValue(verified)
        parcel.writeString(mobileNumber)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(image)
        parcel.writeString(totalLoyaltyPoints)
        parcel.writeString(currentLoyaltyPoints)
        parcel.writeString(userLevel)
        parcel.writeString(nextLevel)
        parcel.writeString(requiredLoyaltyPointsNext)
    }

    /**
     * Returns 0 because none of the parcelled fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR becomes the static CREATOR field that Parcelable lookups need.
     */
    companion object CREATOR : Parcelable.Creator<SignUpResponse> {
        override fun createFromParcel(parcel: Parcel): SignUpResponse {
            return SignUpResponse(parcel)
        }

        /**
         * The framework fills this null array afterwards.
         */
        override fun newArray(size: Int): Array<SignUpResponse?> {
            return arrayOfNulls(size)
        }
    }
}
