/*
 * Robolectric tests drive SearchActivity as a guest. A query for momo lists the matching products,
 * quick add puts one in the cart, and large result sets page in as the list is scrolled to its
 * end. Each test waits on the size of searchProductList, the list the activity shows. The shared
 * test server's request log and cart lines confirm what was sent.
 */
package com.seltevex.order.feature.catalogue

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Product search (C20, D15), as a guest. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * A fresh cart number per test instance, so this test's cart stays apart from others on the
     * shared server.
     */
    private val cartNumber = "SEARCH-${System.nanoTime()}"

    @Before
    fun start() {
        CatalogueFixtures.startAsSplashDoes(cartNumber)
    }

    // C20 (IME search) and D15: the matching products are listed; quick add puts one in the cart
    @Test
    fun searchListsMatchesAndAddsToCart() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val box = search.findViewById<EditText>(R.id.edtSearch)
        box.setText("momo")
        // The DONE editor action submits the search at once.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("results") { search.searchProductList.size == 3 }
        // Three products match: 101, 102 and 103, in that order.
        assertEquals(listOf(101, 102, 103), search.searchProductList.map { it.id })
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/product?") && "query=momo" in it })
        // Position 1 is product 102, so the cart should end up with one of 102.
        search.onAddToCartClick(1)
        waitFor("the row in the cart") { search.searchProductList[1].cartQuantity == "1" }
        assertEquals(listOf(102 to 1), server.shop.cartByNumber(cartNumber)!!.lines.map { it.productId to it.quantity })
    }

    // C20 paging (typed search): 48 results come 20 a page to the last, none lost; after a pull-to-refresh they page again
    @Test
    fun resultsPageToTheEndAndAgainAfterARefresh() = CatalogueFixtures.withCopiesOf(101, 45) { copies ->
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.edtSearch).setText("momo")
        val shown = search.searchProductList
        // Only setText is used, so nothing submits the search directly. Each check advances the
        // main looper 100 ms so delayed work started by typing can run until the first 20 arrive.
        waitFor("the first page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shown.size == 20 }
        val list = search.findViewById<RecyclerView>(R.id.rcvSearchProducts)
        CatalogueFixtures.scrollToTheEnd(list)
        // Scrolling to the end requests the next 20: 20 + 20 = 40.
        waitFor("the second page") { shown.size == 40 }
        CatalogueFixtures.scrollToTheEnd(list)
        // The last page holds the remaining 8, since 3 base matches plus 45 copies make 48.
        waitFor("the last page") { shown.size == 48 }
        // Every result appears once and in order, so no page was lost or repeated.
        assertEquals(listOf(101, 102, 103) + copies, shown.map { it.id })
        search.onRefresh()
        // The refresh replaces the list with page 1 instead of appending to it, and paging then
        // starts again from page 2.
        waitFor("the first page again") { shown.size == 20 }
        CatalogueFixtures.scrollToTheEnd(list)
        waitFor("the second page again") { shown.size == 40 }
    }
}
