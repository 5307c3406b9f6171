/*
 * A scroll listener for related products that reads its paging state from ProductDetailFragment.
 * When more items are needed it marks the fragment as loading, advances the page and, after 1.5
 * seconds, runs LoadMoreItemsRunnable. The fab hooks do nothing.
 */
package com.seltevex.order.feature.productdetail

import android.os.Handler

import androidx.recyclerview.widget.LinearLayoutManager

import com.seltevex.order.feature.shared.listener.PaginationScrollListener

class RelatedItemsScrollListener(
    val productDetailFragment: ProductDetailFragment,
    private val linearLayoutManager: LinearLayoutManager,
    layoutManager: LinearLayoutManager
) : PaginationScrollListener(layoutManager) {

    override fun hideFabIcon() {
    }

    override fun showFabIcon() {
    }

    override fun isFabSeen(): Boolean {
        return false;
    }

    override fun getTotalPageCount(): Int {
        return productDetailFragment.totalPages
    }

    override fun getPerPageCount(): Int {
        return productDetailFragment.perPage
    }

    override fun isLastPage(): Boolean {
        return productDetailFragment.isLastPage
    }

    override fun isLoading(): Boolean {
        return productDetailFragment.isLoading
    }

    override fun loadMoreItems() {
        // Setting this first makes isLoading() report true during the delay before the fetch.
        productDetailFragment.isLoading = true
        // The page advances before posting, so the runnable reads the new value: from page 1 it
        // fetches page 2.
        productDetailFragment.currentPage = productDetailFragment.currentPage + 1
        // Fetch the next page after a short delay
        Handler().postDelayed(LoadMoreItemsRunnable(this), 1500)

    }
}
