/*
 * Callback passing a category id together with its title string.
 */
package com.seltevex.order.feature.shared.listener

interface OnHomeCategoryClicked {
    fun onHomeCatClicked(categoryId: Int, categoryTitle: String)
}
