/*
 * Connects the shared pagination scroll listener to SubCategoryActivity, which holds the paging
 * state. Page counts and the last-page and loading flags are read from the activity on each call,
 * so they always reflect its current values.
 */
package com.seltevex.order.feature.subcategory

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltevex.order.feature.shared.listener.PaginationScrollListener

class SubCategoryScrollListener(private val activity: SubCategoryActivity, linearLayoutManager: LinearLayoutManager): PaginationScrollListener(linearLayoutManager) {
    override fun getTotalPageCount(): Int {
        return activity.totalPages
    }

    override fun getPerPageCount(): Int {
        return activity.perPage
    }

    override fun isLastPage(): Boolean {
        return activity.isLastPage
    }

    override fun isLoading(): Boolean {
        return activity.isLoading
    }

    override fun loadMoreItems() {
        // Loading is flagged and the page advanced right away, before the delayed fetch. For
        // example, with currentPage 1, page 2 is requested after 1500 ms.
        activity.isLoading = true
        activity.currentPage += 1

        Handler().postDelayed({
            activity.loadMoreProducts(this.activity.currentPage)
        }, 1500)
    }

    // Don't need to hide/show FAB icon for this activity, simply override the methods
    override fun hideFabIcon() {}
    override fun showFabIcon() {}
    override fun isFabSeen(): Boolean {
        return false
    }

}
