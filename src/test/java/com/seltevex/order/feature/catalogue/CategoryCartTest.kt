package com.seltevex.order.feature.catalogue

import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.catalogue.CatalogueFixtures.db
import com.seltevex.order.feature.catalogue.CatalogueFixtures.putInCart
import com.seltevex.order.feature.dynamicfragment.DynamicFragment
import com.seltevex.order.feature.search.SearchActivity
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Cart changes from the category page (D10, D11), its sub-category tabs (D12-D14) and search
 * results (D16, D17), and paging of a category's products (C13), as a guest.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryCartTest {
    /**
     * Unique per test instance, so each test has its own guest cart on the shared server.
     */
    private val cartNumber = "CATCART-${System.nanoTime()}"
    private val lines get() = server.shop.cartByNumber(cartNumber)!!.lines.map { it.productId to it.quantity }
    private fun savedLines() = db.appDao().getCartResponseFromDb().await().cartProducts.orEmpty().map { it.product?.id to it.quantity }
    /**
     * Typed as (Int, Int) pairs to compare with lines.
     */
    private val nothing = emptyList<Pair<Int, Int>>()

    @Before
    fun start() {
        CatalogueFixtures.startAsSplashDoes(cartNumber)
    }

    private fun open(id: Int, title: String) = Robolectric.buildActivity(SubCategoryActivity::class.java,
        Intent().putExtra("categoryId", id).putExtra("categoryTitle", title)).setup().get()

    /**
     * Category 3 is "Snacks"; the test waits until its products have loaded.
     */
    private fun snacks() = open(3, "Snacks").also { page -> waitFor("products") { page.productList.isNotEmpty() } }

    private fun steamMomoTab(): DynamicFragment {
        val page = open(1, "Momo")
        // The tabs are fragments added after the categories load; the test waits for the one with
        // categoryId 11.
        waitFor("the tabs") { page.supportFragmentManager.fragments.any { it is DynamicFragment && it.categoryId == 11 } }
        val steam = page.supportFragmentManager.fragments.filterIsInstance<DynamicFragment>().first { it.categoryId == 11 }
        // The tab for category 11 lists two products.
        waitFor("the tab's products") { steam.productList.size == 2 }
        return steam
    }

    private fun searchMomo() = Robolectric.buildActivity(SearchActivity::class.java).setup().get().also { search ->
        val box = search.findViewById<EditText>(R.id.edtSearch)
        box.setText("momo")
        // The search runs on the IME "done" action, not on each typed letter.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // "momo" gives three results.
        waitFor("results") { search.searchProductList.size == 3 }
    }

    // C13 paging: with 21 products in the category, the end of the first page of 20 brings the last one
    @Test
    fun categoryPageLoadsItsLastPage() = CatalogueFixtures.withCopiesOf(107, 19) { copies ->
        val page = snacks()
        // At least 20 rather than exactly 20, since page 2 may already have arrived.
        waitFor("the first page") { page.productList.size >= 20 }
        CatalogueFixtures.layOut(page.findViewById<RecyclerView>(R.id.rcvProducts))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Exactly 21 means page 2 was added once.
        waitFor("the second page") { page.productList.size == 21 }
        // The copies follow the two originals in the order they were made.
        assertEquals(listOf(107, 108) + copies, page.productList.map { it.id })
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/product?categoryId=3&page=2") })
    }

    // D10: a new quantity for a listed product is sent and saved
    @Test
    fun categoryPageChangesQuantity() {
        putInCart(cartNumber, 107, 509, 1)
        val page = snacks()
        // Row 0 is product 107.
        assertEquals("1", page.productList[0].cartQuantity)
        page.onCartUpdate(0, 2, 1)
        waitFor("the new quantity on the server") { lines == listOf(107 to 2) }
        waitFor("the new quantity saved") { savedLines() == listOf(107 to 2) }
    }

    // D11: the line leaves the cart and the row shows ADD again
    @Test
    fun categoryPageRemovesFromCart() {
        putInCart(cartNumber, 107, 509, 1)
        val page = snacks()
        page.onCartProductDelete(0, 107)
        waitFor("the row out of the cart") { page.productList[0].cartQuantity == "" }
        assertEquals(nothing, lines)
        assertEquals(emptyList<Pair<Int?, Int?>>(), savedLines())
    }

    // D12: quick add in a sub-category tab
    @Test
    fun tabAddsToCart() {
        // Row 1 of this tab is product 102.
        val steam = steamMomoTab()
        steam.onAddToCartClick(1)
        waitFor("the row in the cart") { steam.productList[1].cartQuantity == "1" }
        assertEquals(listOf(102 to 1), lines)
        assertEquals(listOf<Pair<Int?, Int?>>(102 to 1), savedLines())
    }

    // D13: a new quantity in a tab is sent (after checking the saved cart still holds the line) and saved
    @Test
    fun tabChangesQuantity() {
        putInCart(cartNumber, 102, 503, 1)
        val steam = steamMomoTab()
        assertEquals("1", steam.productList[1].cartQuantity)
        steam.onCartUpdate(1, 3, 1)
        waitFor("the new quantity on the server") { lines == listOf(102 to 3) }
        // The row shows the new quantity once the cart has been saved again.
        waitFor("the row's quantity") { steam.productList[1].cartQuantity == "3" }
        assertEquals(listOf<Pair<Int?, Int?>>(102 to 3), savedLines())
    }

    // D14: the line leaves the cart and the row shows ADD again
    @Test
    fun tabRemovesFromCart() {
        putInCart(cartNumber, 102, 503, 1)
        val steam = steamMomoTab()
        steam.onCartProductDelete(1, 102)
        waitFor("the row out of the cart") { steam.productList[1].cartQuantity == "" }
        assertEquals(nothing, lines)
        assertEquals(emptyList<Pair<Int?, Int?>>(), savedLines())
    }

    // D16: a new quantity for a search result is sent and saved
    @Test
    fun searchResultChangesQuantity() {
        putInCart(cartNumber, 102, 503, 1)
        val search = searchMomo()
        // Result row 1 is product 102.
        assertEquals("1", search.searchProductList[1].cartQuantity)
        search.onCartUpdate(1, 2, 1)
        waitFor("the new quantity on the server") { lines == listOf(102 to 2) }
        waitFor("the new quantity saved") { savedLines() == listOf(102 to 2) }
    }

    // D17: the line leaves the cart and the row shows ADD again
    @Test
    fun searchResultRemovesFromCart() {
        putInCart(cartNumber, 102, 503, 1)
        val search = searchMomo()
        search.onCartProductDelete(1, 102)
        waitFor("the row out of the cart") { search.searchProductList[1].cartQuantity == "" }
        assertEquals(nothing, lines)
        assertEquals(emptyList<Pair<Int?, Int?>>(), savedLines())
    }
}
