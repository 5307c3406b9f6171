/*
 * Holds the qrToken string returned in a JSON answer.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class QRTokenResponse {
    @SerializedName("qrToken")
    var qrToken: String? = null
}
