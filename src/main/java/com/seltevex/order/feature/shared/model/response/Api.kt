/*
 * Holds the version string read from the JSON key version.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class Api {
    @SerializedName("version")
    var version: String? = null
}
