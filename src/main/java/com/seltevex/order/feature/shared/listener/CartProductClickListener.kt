/*
 * Single-method callback that hands the implementer a whole Products object.
 */
package com.seltevex.order.feature.shared.listener

import com.seltevex.order.feature.shared.model.response.Products

interface CartProductClickListener {
    fun onCartProductClicked(products: Products)
}
