/*
 * Holds a colour string for each of ten order statuses, from pending through picked up; all are
 * nullable, mutable and default to null.
 */
package com.seltevex.order.feature.shared.model

data class OrderColorReArranged(
    var pendingColor: String? = null,
    var placedColor: String? = null,
    var processingColor: String? = null,
    var readyForDeliveryColor: String? = null,
    var deliveringColor: String? = null,
    var deliveredColor: String? = null,
    var cancelledColor: String? = null,
    var returnedColor: String? = null,
    var readyForPickUpColor: String? = null,
    var pickedUpColor: String? = null
)
