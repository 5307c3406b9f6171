/*
 * A Gson model whose three properties read JSON keys containing spaces, so @SerializedName
 * supplies each exact key.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class Page {
    @SerializedName("home ad2 link")
    var homeAd2Link: String? = null

    @SerializedName("home ad3 link")
    var homeAd3Link: String? = null

    @SerializedName("home ad4 link")
    var homeAd4Link: String? = null
}
