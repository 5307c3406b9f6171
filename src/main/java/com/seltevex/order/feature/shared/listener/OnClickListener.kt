/*
 * Callback passing a category id, its title and a hasProduct flag.
 */
package com.seltevex.order.feature.shared.listener

interface OnClickListener {
    fun onSubCategoryClicked(categoryId: Int, subCategoryTitle: String, hasProduct: Boolean)
}
