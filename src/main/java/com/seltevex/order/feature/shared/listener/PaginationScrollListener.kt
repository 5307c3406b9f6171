package com.seltevex.order.feature.shared.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page once the last loaded row scrolls into view, but not while a page is
 * loading, on the last page, or before a first full page (getPerPageCount rows) is in the list.
 * Scrolling down hides the fab and scrolling up shows it again, each only when it changes state.
 */
abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A positive dy means the content moved up, i.e. the user scrolled down.
        if (dy > 0 && isFabSeen()) {
            hideFabIcon()
        } else if (dy < 0 && !isFabSeen()) {
            showFabIcon()
        }

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (!isLoading() && !isLastPage()) {
            // For example, with 5 visible rows starting at position 15 out of 20, 5 + 15 >= 20 and
            // the next page is requested.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                && firstVisibleItemPosition >= 0
                && totalItemCount >= getPerPageCount()
            ) {
                loadMoreItems()
            }
        }
    }

    protected abstract fun loadMoreItems()

    abstract fun getTotalPageCount(): Int

    abstract fun getPerPageCount(): Int

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun isFabSeen(): Boolean

    abstract fun hideFabIcon()

    abstract fun showFabIcon()
}
