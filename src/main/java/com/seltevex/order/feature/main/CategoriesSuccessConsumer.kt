/*
 * Searches up to three levels of the category tree for the requested id, then opens that
 * category's page with the title and level it found.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CategoryResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class CategoriesSuccessConsumer(private val action: CategoriesFromDbAction,
                                         private val categoryTitle:Ref.ObjectRef<String>,
                                         private val catLevel:Ref.ObjectRef<String>,
                                         private val view:MainView) : Consumer<CategoryResponse> {
    override fun accept(categoryResp: CategoryResponse) {
        // A null or empty top-level list skips the search, so the page opens with the defaults set
        // by the action.
        if (categoryResp.data != null && categoryResp.data.isNotEmpty()) {
            for (i in categoryResp.data.indices) {
                // A top-level match sets level "1". A missing title becomes an empty string.
                if (categoryResp.data[i].id == action.categoryId) {
                    categoryTitle.element = categoryResp.data[i].title ?: ""
                    catLevel.element = "1"
                    break
                } else {
                    // Only a category with a non-empty subcategory list is searched one level
                    // down.
                    if (categoryResp.data[i].subcategories?.data != null && categoryResp.data[i].subcategories?.data!!.isNotEmpty()) {
                        for (j in categoryResp.data[i].subcategories?.data!!.indices) {
                            if (action.categoryId == categoryResp.data[i].subcategories?.data?.get(j)?.id) {
                                categoryTitle.element = categoryResp.data[i].subcategories?.data?.get(j)?.title ?: ""
                                catLevel.element = "2"
                                // This break ends only the second-level loop. The outer loop moves
                                // on to the next top-level category, where another match would
                                // overwrite the title and level.
                                break
                            } else {
                                if (categoryResp.data[i].subcategories
                                                ?.data?.get(j)?.subcategories?.data != null
                                        && categoryResp.data[i].subcategories?.data
                                                ?.get(j)?.subcategories?.data!!.isNotEmpty()) {
                                    for (k in categoryResp.data[i].subcategories
                                            ?.data!![j].subcategories?.data!!.indices) {
                                        // A third-level match sets level "3". For example, if the
                                        // id is found at
                                        // data[0].subcategories.data[1].subcategories.data[2], the
                                        // result is that entry's title and level "3".
                                        if (action.categoryId == categoryResp.data[i].subcategories?.data?.get(j)?.subcategories
                                                        ?.data?.get(k)?.id) {
                                            categoryTitle.element = categoryResp.data[i].subcategories?.data?.get(j)?.subcategories
                                                    ?.data?.get(k)?.title ?: ""
                                            catLevel.element = "3"
                                            // This break leaves only the innermost loop, and the
                                            // search goes on through the remaining second-level
                                            // entries.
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
        // Runs whether or not a match was found. The level is passed as a string from "1" to "3".
        view.openCategoryPage(catLevel.element, action.categoryId, categoryTitle.element)
    }
}
