/*
 * Callback passing a type string and an Int id paired with it.
 */
package com.seltevex.order.feature.shared.listener

interface OnProductCategoryClickListener {
    fun onProductOrCategoryClick(type: String, typeId: Int)
}
