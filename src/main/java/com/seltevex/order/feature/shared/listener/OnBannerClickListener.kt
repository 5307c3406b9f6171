/*
 * Callback taking three required strings plus an optional Products and Categories, both defaulting
 * to null, so callers may omit either.
 */
package com.seltevex.order.feature.shared.listener

import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.model.response.Products

interface OnBannerClickListener {

    fun onBannerClick(
        linkTo: String,
        websiteUrl: String,
        type: String,
        product: Products? = null,
        categories: Categories? = null
    )

}
