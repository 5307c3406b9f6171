/*
 * Robolectric tests for the categories tab of MainActivity, run against the test server as a
 * guest. Each test first saves what the splash screen saves, builds MainActivity, takes its single
 * CategoryFragment and waits for category rows. The assertions then read the fragment's
 * RecyclerView adapter, the server's request log and the categories saved in the database. The
 * paging tests add eighteen top categories to the server's shop for one test and remove them
 * afterwards. They lay the list out so its rows exist, then advance the main looper so the delayed
 * next-page request goes out.
 */
package com.seltevex.order.feature.catalogue

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.feature.catalogue.CatalogueFixtures.db
import com.seltevex.order.feature.category.CategoryFragment
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.shared.adapter.CategoryAdapter
import com.seltevex.order.feature.shared.viewholder.CategoryItemVH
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

/** The categories tab of MainActivity (C9-C11), as a guest. */
@RunWith(RobolectricTestRunner::class)
class CategoryTabTest {
    private lateinit var main: MainActivity
    private lateinit var tab: CategoryFragment
    /**
     * Looked up again on each read, because detaching and re-attaching the tab gives it a new
     * view; requireView throws while the tab is detached.
     */
    private val list get() = tab.requireView().findViewById<RecyclerView>(R.id.rcvCategories)
    private val adapter get() = list.adapter as CategoryAdapter
    /**
     * Leaves out the banner row and keeps only the category rows' titles; category!! assumes that
     * every category row carries its category.
     */
    private val shown get() = adapter.categoriesList.filter { it.type == "categoryItem" }.map { it.category!!.title }

    @Before
    fun openCategories() {
        CatalogueFixtures.startAsSplashDoes()
        main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        // single() fails the setup unless exactly one CategoryFragment was added.
        tab = main.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        // C9: the tab loads as it is created
        waitFor("categories") { shown.isNotEmpty() }
    }

    /** Runs [block] with 18 more top categories on the server, so the list has a second page. */
    private fun withEighteenMoreCategories(block: () -> Unit) {
        val extra = (1..18).map {
            // Ids 9001 to 9018 and positions 11 to 28 put "Extra 18" last. With the three seed
            // categories that makes 21, one more than a first page of 20.
            JsonParser.parseString("""{"id": ${9000 + it}, "title": "Extra $it", "position": ${10 + it}, "parentId": null}""").asJsonObject
        }
        synchronized(server.shop) { server.shop.categories.addAll(extra) }
        try {
            block()
        } finally {
            // Removed in finally so that later tests see only the seed categories, even when the
            // block fails.
            synchronized(server.shop) { server.shop.categories.removeAll(extra) }
        }
    }

    // C9: category banners first, then the top categories by position, saved for offline use
    @Test
    fun showsBannersAndCategoriesAndSavesThem() {
        assertEquals("bannerType", adapter.categoriesList[0].type)
        assertEquals(listOf("category"), adapter.categoriesList[0].bannersList!!.map { it.type })
        assertEquals(listOf("Momo", "Drinks", "Snacks"), shown)
        val saved = db.appDao().getCategoriesFromDB().await()
        assertEquals(listOf("Momo", "Drinks", "Snacks"), saved.data!!.map { it.title })
        assertEquals(listOf("Steam Momo", "Fried Momo"), saved.data!![0].subcategories!!.data!!.map { it.title })
    }

    // C10: with a second page on the server, scrolling to the end of the first asks for it
    @Test
    fun scrollingToTheEndLoadsTheNextPage() = withEighteenMoreCategories {
        // The tab loaded only the three seed categories when it was created, so it is refreshed to
        // pick up the extra ones.
        tab.onRefresh()
        waitFor("a full first page") { shown.size == 20 }
        CatalogueFixtures.layOut(list)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        waitFor("the second page") { shown.size == 21 }
        assertEquals("Extra 18", shown.last())
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/category?page=2") })
        // The second page is saved as well, so the database holds all 21 categories, not just the
        // first page.
        assertEquals(21, db.appDao().getCategoriesFromDB().await().data!!.size)
    }

    // C10: leaving the tab while its next page is due, then coming back, pages again from page one
    @Test
    fun leavingWhileAPageIsDueThenComingBackPagesAgain() = withEighteenMoreCategories {
        tab.onRefresh()
        waitFor("a full first page") { shown.size == 20 }
        CatalogueFixtures.layOut(list)
        // Detached before the looper runs, so the next-page delay passes while the tab has no
        // view.
        main.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Page-one requests are counted before re-attaching, so the wait below can tell that a new
        // one was made.
        val firstPages = server.requestLog.count { it.startsWith("GET /api/v4/category?page=1") }
        main.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        waitFor("page one again") { server.requestLog.count { it.startsWith("GET /api/v4/category?page=1") } > firstPages && shown.size == 20 }
        CatalogueFixtures.layOut(list)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        waitFor("the second page") { shown.size == 21 }
    }

    // C11: a category row and a category banner open the category page
    @Test
    fun categoryAndBannerOpenTheCategoryPage() {
        // Laid out so that findViewHolderForAdapterPosition returns a holder. Position 2 is
        // Drinks, after the banner row and Momo.
        CatalogueFixtures.layOut(list)
        (list.findViewHolderForAdapterPosition(2) as CategoryItemVH).rllFullLayout!!.performClick()
        nextStarted(main).let {
            assertEquals(SubCategoryActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("categoryId", 0))
            assertEquals("Drinks", it.getStringExtra("categoryTitle"))
        }
        val banner = adapter.categoriesList[0].bannersList!![0]
        // The banner listener is called directly with the first banner's own link, type and
        // category, and an empty website address.
        adapter.bannerClickListener.onBannerClick(banner.linkTo!!, "", banner.type!!, null, banner.category)
        nextStarted(main).let {
            assertEquals(2, it.getIntExtra("categoryId", 0))
            assertEquals("Drinks", it.getStringExtra("categoryTitle"))
        }
    }
}
