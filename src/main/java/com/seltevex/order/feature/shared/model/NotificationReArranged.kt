/*
 * Wraps one notification response with a type label and a date string; every field is mutable and
 * defaults to null.
 */
package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.NotificationResponse

data class NotificationReArranged(
    var type: String? = null,
    var notifDate: String? = null,
    var notifItem: NotificationResponse? = null
)
