/*
 * A brand read from JSON by Gson: its id, title and icon.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class Brand {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("icon")
    var icon: String? = null
}
