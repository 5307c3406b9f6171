/*
 * Sets the calls the home presenter can make on its screen. These include full data population
 * with config, two pairs of loading-state toggles, a category result, and navigation to a category
 * page chosen by its level string.
 */
package com.seltevex.order.feature.home

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.HomeReArranged

interface HomeView : BaseView {
    fun populateHomeDataInView(
        homeReArranged: List<HomeReArranged>,
        configResponse: ConfigResponse
    )

    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showCategorySkeletonLoading()
    fun hideCategorySkeletonLoading()
    fun showCategoriesInHome(categoriesResponse: CategoryResponse?)
    fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String)
}
