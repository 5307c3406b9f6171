package com.seltevex.order.feature.catalogue

import android.view.inputmethod.EditorInfo
import android.widget.EditText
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

/** Product search (C20, D15), as a guest. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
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
        box.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("results") { search.searchProductList.size == 3 }
        assertEquals(listOf(101, 102, 103), search.searchProductList.map { it.id })
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/product?") && "query=momo" in it })
        search.onAddToCartClick(1)
        waitFor("the row in the cart") { search.searchProductList[1].cartQuantity == "1" }
        assertEquals(listOf(102 to 1), server.shop.cartByNumber(cartNumber)!!.lines.map { it.productId to it.quantity })
    }
}
