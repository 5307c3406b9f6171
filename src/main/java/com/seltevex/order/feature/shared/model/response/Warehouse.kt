package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A warehouse (city) with its pick-up outlets and opening hours. isSelected and
 * enableRllWarehouse are list state of the warehouse picker, not server data.
 */
class Warehouse {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("contactNo")
    var contactNo: String? = null

    @SerializedName("bounds")
    var bounds: Bounds? = null

    @SerializedName("outlets")
    var outlets: List<Outlet>? = null

    /**
     * Picker state that starts unselected for each warehouse.
     */
    var isSelected: Boolean = false

    /**
     * Starts as true, so a warehouse counts as enabled until the picker turns it off.
     */
    var enableRllWarehouse: Boolean = true
}
