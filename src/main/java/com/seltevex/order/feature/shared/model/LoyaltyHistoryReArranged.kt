/*
 * Pairs a loyalty response with a type label and a date string, all nullable and defaulting to
 * null.
 */
package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.LoyaltyResponse

data class LoyaltyHistoryReArranged(
    var type: String? = null,
    var loyaltyDate: String? = null,
    var loyaltyItem: LoyaltyResponse? = null
)
