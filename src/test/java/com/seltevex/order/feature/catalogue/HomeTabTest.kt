/*
 * Robolectric tests for the home tab of MainActivity as a guest, after the splash screen's saves.
 * Setup builds MainActivity, takes its single HomeFragment, refreshes it and waits for the home
 * adapter's rows. The tests compare those rows with what the server was asked for and with the
 * rearranged home saved in the database. They call the adapter's listeners directly and check the
 * Intent each one started, or the product sheet it opened. The paging test builds SeeAllActivity
 * from the Intent that the home screen started.
 */
package com.seltevex.order.feature.catalogue

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.brands.BrandsActivity
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.feature.catalogue.CatalogueFixtures.db
import com.seltevex.order.feature.catering.CateringActivity
import com.seltevex.order.feature.contactlessDelivery.ContactlessDeliveryActivity
import com.seltevex.order.feature.franchise.FranchiseActivity
import com.seltevex.order.feature.home.HomeFragment
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.seeall.SeeAllActivity
import com.seltevex.order.feature.shared.adapter.HomeAdapter
import com.seltevex.order.feature.shared.model.response.AppCategory
import com.seltevex.order.feature.shared.viewholder.HomeItemViewHolder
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

/** The home tab of MainActivity (C1-C8), as a guest, after the splash screen's saves. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private lateinit var main: MainActivity
    private lateinit var home: HomeFragment
    /**
     * Fails with a null-pointer exception if the fragment has not created its adapter yet.
     */
    private val adapter get() = home.homeAdapter!!
    /**
     * Read live from the adapter, so a wait on it sees rows added after the refresh.
     */
    private val rows get() = adapter.homeItemsList

    @Before
    fun openHome() {
        CatalogueFixtures.startAsSplashDoes()
        main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // C1: pull to refresh (srlSwipeHome's listener is the fragment)
        home.onRefresh()
        waitFor("home rows") { rows.isNotEmpty() }
    }

    /**
     * Throws NoSuchElementException when no row shows a collection with that title.
     */
    private fun appCategory(title: String) = rows.first { it.appCategory?.title == title }.appCategory!!

    // C1: categories, home, offer banners from the server, arranged and saved for the next start
    @Test
    fun refreshShowsTheArrangedHomeAndSavesIt() {
        assertEquals(listOf("bannerType", "categoryItem", "services", "product", "offerBannerInHome", "product",
            "brandType", "franchise"), rows.map { it.type })
        assertEquals(listOf("Momo", "Drinks", "Snacks"), rows[1].categories!!.map { it.title })
        assertEquals(listOf(101, 104, 105, 107), appCategory("Best Sellers").products!!.map { it.id })
        // The RecyclerView's item count matches the row list, so every arranged row is handed to
        // the list.
        assertEquals(rows.size, home.requireView().findViewById<RecyclerView>(R.id.rcvHome).adapter!!.itemCount)
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/home") })
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/banner?") && "type=offer" in it })
        // Comparing the Gson JSON of both checks the saved model field by field and in the same
        // order as the rows shown.
        assertEquals(Gson().toJson(rows), Gson().toJson(db.appDao().getHomeReArranged().await().homeRearrangedModel))
    }

    // C2-C5, C7, C8: the rows' listeners open the product sheet and the other screens
    @Test
    fun rowsOpenTheirScreens() {
        // The first Best Sellers product is id 101, as asserted in the refresh test, so the sheet
        // should receive 101.
        adapter.homeListener!!.onHomeProductClicked(appCategory("Best Sellers").products!![0])
        // The sheet is added asynchronously, so the test waits for its tag before reading its
        // arguments.
        waitFor("product sheet") { main.supportFragmentManager.findFragmentByTag("productDetailFragment") != null }
        val sheet = main.supportFragmentManager.findFragmentByTag("productDetailFragment") as ProductDetailFragment
        assertEquals(101, sheet.requireArguments().getInt("productId"))

        adapter.homeCatClickListener.onHomeCatClicked(2, "Drinks")
        nextStarted(main).let {
            assertEquals(SubCategoryActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("categoryId", 0))
            assertEquals("Drinks", it.getStringExtra("categoryTitle"))
        }
        adapter.brandClickListener.onBrandClicked(1, "Dalle Kitchen")
        nextStarted(main).let {
            assertEquals(BrandsActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("brandId", 0))
        }
        adapter.seeAllListener.onSeeAllClick(appCategory("New Arrivals"))
        nextStarted(main).let {
            assertEquals(SeeAllActivity::class.java.name, it.component!!.className)
            // New Arrivals is passed whole as a Parcelable; only its id, 2, is checked.
            assertEquals(2, it.getParcelableExtra<AppCategory>("appCategory")!!.id)
        }
        // Franchise is picked by the app's localized string, while "Catering" is passed as a
        // literal and comes back as the serviceType extra.
        adapter.servicesClickListener.onServiceClick(app.getString(R.string.franchise))
        assertEquals(FranchiseActivity::class.java.name, nextStarted(main).component!!.className)
        adapter.servicesClickListener.onServiceClick("Catering")
        nextStarted(main).let {
            assertEquals(CateringActivity::class.java.name, it.component!!.className)
            assertEquals("Catering", it.getStringExtra("serviceType"))
        }
        adapter.viewAllClickListener.onViewAllClicked()
        assertEquals(ContactlessDeliveryActivity::class.java.name, nextStarted(main).component!!.className)
    }

    // C5 and C16: a collection of more than ten shows ten and "See all", which opens it ten a page
    @Test
    fun seeAllOfALongCollectionOpensItsPages() {
        val position = rows.indexOfFirst { it.appCategory?.title == "New Arrivals" }
        // The home row holds ten products, although the collection has eleven (three listed
        // products plus copies 109 to 116).
        assertEquals(10, rows[position].appCategory!!.products!!.size)
        val list = home.requireView().findViewById<RecyclerView>(R.id.rcvHome)
        // Scrolled and laid out so that the collection's view holder, and with it the See all
        // text, exists.
        list.scrollToPosition(position)
        CatalogueFixtures.layOut(list)
        val seeAll = (list.findViewHolderForAdapterPosition(position) as HomeItemViewHolder).txvSeeAll!!
        assertEquals(View.VISIBLE, seeAll.visibility)
        seeAll.performClick()
        // Robolectric does not launch the started activity itself, so the test builds it from the
        // started Intent.
        val page = Robolectric.buildActivity(SeeAllActivity::class.java, nextStarted(main)).setup().get()
        fun ids() = page.appCatProductList.mapNotNull { it.id }
        waitFor("the first page") { ids().size == 10 }
        CatalogueFixtures.layOut(page.findViewById(R.id.rcvAppCatHomeProducts))
        // Advancing the main looper 300 ms lets the see-all screen's next-page request go out once
        // its rows are laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor("the next page") { ids().size == 11 }
        // Page one gives ten ids and page two the eleventh, 116, in server order.
        assertEquals(listOf(102, 103, 108) + (109..116), ids())
    }

    // C6: home banners link to a product, a website or a category (looked up in the saved categories)
    @Test
    fun bannersOpenProductWebsiteOrCategory() {
        val banners = rows[0].homeBanners!!
        // Keyed by linkTo; if several banners share a link, the last one wins.
        val byLink = banners.associateBy { it.linkTo }
        val category = byLink["category"]!!
        // the categories tab saved the categories the lookup reads
        waitFor("saved categories") { runCatching { db.appDao().getCategoriesFromDB().await() }.isSuccess }
        // The category banner resolves to Momo, id 1, through the saved categories.
        adapter.bannerClickListener.onBannerClick("category", "", "home", null, category.category)
        nextStarted(main).let {
            assertEquals(SubCategoryActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("categoryId", 0))
            assertEquals("Momo", it.getStringExtra("categoryTitle"))
        }
        adapter.bannerClickListener.onBannerClick("website", byLink["website"]!!.websiteUrl!!, "home", null, null)
        nextStarted(main).let {
            // A website banner opens a chooser-free browser Intent whose selector carries the
            // app-browser category and whose data is the banner's address.
            assertEquals(Intent.CATEGORY_APP_BROWSER, it.selector!!.categories.single())
            assertEquals("https://shop.example/about", it.data.toString())
        }
        adapter.bannerClickListener.onBannerClick("product", "", "home", byLink["product"]!!.product, null)
        waitFor("product sheet") { main.supportFragmentManager.findFragmentByTag("productDetailFragment") != null }
        assertEquals(101, main.supportFragmentManager.findFragmentByTag("productDetailFragment")!!
            .requireArguments().getInt("productId"))
    }
}
