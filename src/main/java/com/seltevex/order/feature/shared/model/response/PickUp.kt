package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Who collects a pick-up order, and their note.
 */
class PickUp {
    @SerializedName("customerName")
    var customerName: String? = null

    /**
     * Free text as entered; no format is enforced here.
     */
    @SerializedName("contactNo")
    var contactNo: String? = null

    @SerializedName("note")
    var note: String? = null
}
