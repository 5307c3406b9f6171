package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.HomeReArranged

/**
 * id defaults to 0 rather than null, while the list defaults to null.
 */
data class HomeReArrangedModel(
    var id: Int? = 0,
    val homeRearrangedModel: List<HomeReArranged>? = null
)
