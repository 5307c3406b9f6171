package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.HomeReArranged

/**
 * id defaults to 1, the one row the cache keeps; the list defaults to null.
 */
data class HomeReArrangedModel(
    var id: Int? = 1,
    val homeRearrangedModel: List<HomeReArranged>? = null
)
