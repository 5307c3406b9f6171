/*
 * Searches a category tree loaded from the database for the action's categoryId, down to three
 * levels. When it finds a match, it writes that node's title and depth into the two shared Refs.
 * It then opens the category page with whatever the Refs hold, whether or not a match was found.
 * GetCategoriesFromDbAction creates the Refs with the defaults "1" and an empty title, so an id
 * that is not in the tree opens level "1" with no title.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CategoryResponse

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class CategoriesFromDbConsumer(
        private val action: GetCategoriesFromDbAction,
        private val categoryTitle: Ref.ObjectRef<String>,
        private val catLevel: Ref.ObjectRef<String>,
        private val view: OffersView
) : Consumer<CategoryResponse> {
    override fun accept(categoryResponse: CategoryResponse?) {
        val categories = categoryResponse?.data
        // A null response, null data or an empty list skips the search, so the page opens with the
        // Ref defaults.
        if (!categories.isNullOrEmpty()) {
            for (index in categories.indices) {
                val category = categories[index]
                // A match at the top level records depth "1" and leaves the top-level loop at
                // once, so deeper levels of this category are never examined.
                if (action.categoryId == category.id) {
                    // A null title is stored as an empty string, so the view never receives null
                    // for the title.
                    categoryTitle.element = category.title ?: ""
                    catLevel.element = "1"
                    break
                } else {
                    /*SubCategories*/
                    val subCategory1 = category.subcategories?.data
                    if (!subCategory1.isNullOrEmpty()) {
                        for (index1 in subCategory1.indices) {
                            // Each second-level id is read again through the full index path
                            // rather than through subCategory1; missing links along that path give
                            // null, which cannot equal the Int categoryId.
                            if (action.categoryId == categories[index].subcategories?.data?.get(index1)?.id) {
                                categoryTitle.element = categories[index].subcategories?.data?.get(index1)?.title ?: ""
                                catLevel.element = "2"
                                // This break leaves only the second-level loop; the top-level loop
                                // then moves on to the next category.
                                break
                            } else {
                                /*SubCategories*/
                                val subCategory2 = categories[index].subcategories?.data?.get(index1)?.subcategories?.data
                                if (!subCategory2.isNullOrEmpty()) {
                                    for (index2 in subCategory2.indices) {
                                        // Example: if categoryId is 42 and the second child of the
                                        // first child of categories[0] has id 42, the title comes
                                        // from that node and the depth becomes "3".
                                        if (action.categoryId == categories[index].subcategories?.data?.get(index1)?.subcategories?.data?.get(index2)?.id) {
                                            categoryTitle.element = categories[index].subcategories?.data?.get(index1)?.subcategories?.data?.get(index2)?.title ?: ""
                                            catLevel.element = "3"
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The level is passed as a string ("1", "2" or "3") together with the id and the resolved
        // title.
        view.openCategoryPage(catLevel.element, action.categoryId, categoryTitle.element)
    }
}
