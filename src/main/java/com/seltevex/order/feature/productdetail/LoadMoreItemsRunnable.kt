/*
 * Posted by RelatedItemsScrollListener, this asks the fragment to load related products for its
 * current page number.
 */
package com.seltevex.order.feature.productdetail

class LoadMoreItemsRunnable(private val listener: RelatedItemsScrollListener) : Runnable {

    override fun run() {
        listener.productDetailFragment.loadMoreRelatedProducts(listener.productDetailFragment.currentPage)
    }
}
