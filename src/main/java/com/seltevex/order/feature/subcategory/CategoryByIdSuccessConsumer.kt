/*
 * Orders the response's subcategories with SubCategoryPositionComparator before handing the
 * response to the view.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CategoryById
import com.seltevex.order.feature.shared.model.response.SubCategory
import io.reactivex.functions.Consumer

class CategoryByIdSuccessConsumer(private val view: SubCategoryView) : Consumer<CategoryById?> {
    override fun accept(response: CategoryById?) {
        val subCat: MutableList<SubCategory> = ArrayList()
        response?.subcategories?.data?.let { subCat.addAll(it) }
        // Lists with zero or one entry are already in order and skip sorting.
        if (subCat.size > 1) {
            subCat.sortWith(SubCategoryPositionComparator())
        }
        // The sorted list replaces the original data; with a null response or null subcategories
        // nothing is assigned.
        response?.subcategories?.data = subCat
        view.populateCategoryDetailsInView(response)
    }

}
