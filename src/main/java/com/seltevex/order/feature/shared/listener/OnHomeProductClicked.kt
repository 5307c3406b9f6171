/*
 * Callback handing the implementer the full Products object for the click.
 */
package com.seltevex.order.feature.shared.listener

import com.seltevex.order.feature.shared.model.response.Products

interface OnHomeProductClicked {
    fun onHomeProductClicked(product: Products)

}
