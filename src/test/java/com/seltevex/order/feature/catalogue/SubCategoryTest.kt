/*
 * Guest-mode Robolectric tests open SubCategoryActivity for a category id and title and check what
 * it shows. Category 1 has sub-categories, and each becomes a tab whose DynamicFragment loads and
 * pages its own products. Category 3 has none, so the activity lists products itself and offers
 * quick add. Tests find tab fragments by categoryId among the activity's fragments and wait on
 * their product lists.
 */
package com.seltevex.order.feature.catalogue

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.dynamicfragment.DynamicFragment
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The category page SubCategoryActivity (C12-C14, D9), as a guest. */
@RunWith(RobolectricTestRunner::class)
class SubCategoryTest {
    /**
     * A fresh cart number per test instance, so quick-add lines land in this test's own cart.
     */
    private val cartNumber = "SUBCAT-${System.nanoTime()}"

    @Before
    fun start() {
        CatalogueFixtures.startAsSplashDoes(cartNumber)
    }

    /**
     * The category id and title go in as intent extras named categoryId and categoryTitle.
     */
    private fun open(id: Int, title: String) = Robolectric.buildActivity(SubCategoryActivity::class.java,
        Intent().putExtra("categoryId", id).putExtra("categoryTitle", title)).setup().get()

    // C12 and C14: sub-categories become tabs over the banner; each tab lists its products
    @Test
    fun subCategoriesBecomeTabsWithTheirProducts() {
        val page = open(1, "Momo")
        val tabs = page.findViewById<TabLayout>(R.id.tblSubCategoriesChild)
        waitFor("tabs") { tabs.tabCount == 2 }
        // Tab titles follow the sub-category order: Steam Momo first, then Fried Momo.
        assertEquals(listOf("Steam Momo", "Fried Momo"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.vwpSubCategoryBanner).visibility)
        // Sub-category 11 is the Steam Momo tab; first throws if no DynamicFragment for it exists.
        val steam = page.supportFragmentManager.fragments.filterIsInstance<DynamicFragment>().first { it.categoryId == 11 }
        waitFor("the tab's products") { steam.productList.isNotEmpty() }
        assertEquals(listOf(101, 102), steam.productList.map { it.id })
        // The sub-categories come from the category 1 request, which carries a query string.
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/category/1?") })
    }

    // C14 paging: a tab of 47 (a list) brings its next page at the end, and again after a pull-to-refresh
    @Test
    fun tabPagesAgainAfterARefresh() = CatalogueFixtures.withCopiesOf(101, 45) { copies ->
        val page = open(1, "Momo")
        // Waits for the tab's fragment to exist before looking it up, since first would otherwise
        // throw.
        waitFor("tabs") { page.supportFragmentManager.fragments.any { it is DynamicFragment && it.categoryId == 11 } }
        val steam = page.supportFragmentManager.fragments.filterIsInstance<DynamicFragment>().first { it.categoryId == 11 }
        // The tab holds 101, 102 and 45 copies, 47 products in all; the first page shows 20.
        waitFor("the first page") { steam.productList.size == 20 }
        val list = steam.requireView().findViewById<RecyclerView>(R.id.rcvDynamicItemsView)
        CatalogueFixtures.scrollToTheEnd(list)
        waitFor("the second page") { steam.productList.size == 40 }
        // Pulled on the tab's own swipe layout; the list should drop back to the first 20.
        AppTestSupport.pullToRefresh(steam.requireView().findViewById(R.id.srlSwipeDynamicItems))
        waitFor("the first page again") { steam.productList.size == 20 }
        CatalogueFixtures.scrollToTheEnd(list)
        waitFor("the second page again") { steam.productList.size == 40 }
        // After the refresh and one more page, the list is 101, 102 and the first 38 copies, 40 in
        // all. The refresh therefore replaced the old rows rather than adding to them.
        assertEquals(listOf(101, 102) + copies.take(38), steam.productList.map { it.id })
    }

    // C13 and D9: without sub-categories the products are listed; quick add puts one in the cart
    @Test
    fun productsListedAndAddedToCart() {
        // Category 3 has no sub-categories, so its products land in the activity's own
        // productList.
        val page = open(3, "Snacks")
        waitFor("products") { page.productList.isNotEmpty() }
        assertEquals(listOf(107, 108), page.productList.map { it.id })
        page.onAddToCartClick(0)
        // cartQuantity is a string; the first row shows 1 after the add.
        waitFor("the row in the cart") { page.productList[0].cartQuantity == "1" }
        val lines = server.shop.cartByNumber(cartNumber)!!.lines
        assertEquals(listOf(107 to 1), lines.map { it.productId to it.quantity })
    }
}
