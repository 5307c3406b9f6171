/*
 * Declares what a presenter can ask of a category list screen: loading states, error text, opening
 * a category, and showing a page of categories with nullable paging counts.
 */
package com.seltevex.order.feature.category

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.CategoriesRearranged

interface CategoryView : BaseView {

    fun setErrorMsgText(errorMsg: String)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun hideSwipeLoading()
    fun hideBottomLoading()
    fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String)
    fun populateCategoriesInView(categoriesList: List<CategoriesRearranged>, page: Int?, totalPages: Int?, perPage: Int?, count: Int?,totalCat: Int?)
}
