/*
 * Drives PaginationScrollListener on a real RecyclerView with a stub adapter. Its rows are 100 px
 * tall in a 1000 px tall list, so ten rows fit on screen and 20 rows make one full page. The
 * listener overrides read the mutable fields rows, loading, lastPage and fabSeen, which the tests
 * change between scrolls. The FAB callbacks flip fabSeen, and every callback is recorded in calls.
 * scroll() measures and lays out the list before each scrollBy, so the list has a size and picks
 * up any change in the row count.
 */
package com.seltevex.order.feature.shared

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Paging as the list screens wire it: a 1000 px list of 100 px rows, 20 rows to a page. */
@RunWith(RobolectricTestRunner::class)
class PaginationScrollListenerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * These fields stand in for screen state; the overrides read them at each scroll event.
     */
    private var rows = 20
    private var loading = false
    private var lastPage = false
    private var fabSeen = true
    private val calls = mutableListOf<String>()

    private val list = RecyclerView(context).apply {
        val manager = LinearLayoutManager(context)
        layoutManager = manager
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = rows
        }
        addOnScrollListener(object : PaginationScrollListener(manager) {
            override fun loadMoreItems() { calls += "load" }
            override fun getTotalPageCount() = 3
            override fun getPerPageCount() = 20
            override fun isLastPage() = lastPage
            override fun isLoading() = loading
            override fun isFabSeen() = fabSeen
            override fun hideFabIcon() { calls += "hide"; fabSeen = false }
            override fun showFabIcon() { calls += "show"; fabSeen = true }
        })
    }

    private fun scroll(dy: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 500, 1000)
        list.scrollBy(0, dy)
    }

    @Test
    fun asksForTheNextPageAtTheEndOfTheList() {
        // Scrolling 500 px down leaves rows 5 to 14 visible. That only hides the FAB, since the
        // end of the list is not yet in view.
        scroll(500)
        assertEquals(listOf("hide"), calls)
        // There are 2000 px of content in a 1000 px list, so the 600 px scroll stops at the bottom
        // and triggers a load. Scrolling up shows the FAB, and scrolling down again hides it and
        // loads once more.
        scroll(600)
        scroll(-100)
        scroll(100)
        assertEquals(listOf("hide", "load", "show", "hide", "load"), calls)
    }

    @Test
    fun waitsWhileLoadingOnTheLastPageAndBeforeAFullPage() {
        loading = true
        // While loading is true, reaching the end only hides the FAB and asks for no page.
        scroll(2000)
        loading = false
        lastPage = true
        scroll(-100)
        // On the last page, the up-and-down scroll only shows and then hides the FAB.
        scroll(100)
        rows = 8
        lastPage = false
        list.adapter!!.notifyDataSetChanged()
        // Eight rows fill 800 px of the 1000 px list, so it cannot scroll. Neither a load nor a
        // FAB call is expected.
        scroll(100)
        assertEquals(listOf("hide", "show", "hide"), calls)
    }
}
