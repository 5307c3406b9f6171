/*
 * Holds adult and child guest counts, nested inside a service request.
 */
package com.seltevex.order.feature.shared.model.request

data class GuestCount(
        var adult: Int? = null,
        var child: Int? = null
)
