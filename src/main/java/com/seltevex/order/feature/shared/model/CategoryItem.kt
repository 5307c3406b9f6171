/*
 * Mutable pair of nullable title and URL strings, both defaulting null.
 */
package com.seltevex.order.feature.shared.model

data class CategoryItem(
    var itemTitle: String? = null,
    var itemUrl: String? = null
)
