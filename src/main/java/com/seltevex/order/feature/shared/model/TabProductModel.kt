package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.Products

/**
 * The products loaded for one sub-category tab, keyed by the tab's position.
 */
data class TabProductModel(
    var tabPos: Int? = null,
    var productList: List<Products>? = null
)
