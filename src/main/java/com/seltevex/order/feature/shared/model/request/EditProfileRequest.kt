/*
 * Holds profile edits sent as JSON under hyphenated keys such as first-name, which differ from the
 * property names.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

data class EditProfileRequest(

    @SerializedName("first-name")
    var firstName: String? = null,

    @SerializedName("last-name")
    var lastName: String? = null,

    @SerializedName("mobile-number")
    var mobileNumber: String? = null
)
