package com.seltevex.order.feature.offers

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.catalogue.CatalogueFixtures
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.shared.adapter.OffersAdapter
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.viewholder.BannerHomeVH
import com.seltevex.order.feature.shared.viewholder.OffersVH
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The offers tab (F1-F5) and its cart buttons (D18-D20), for a guest, in MainActivity's pager as
 * SplashActivity opens it.
 */
@RunWith(RobolectricTestRunner::class)
class OffersTabTest {
    /**
     * The nanoTime suffix gives each test its own guest cart on the shared server.
     */
    private val cartNumber = "OFFERS-${System.nanoTime()}"
    private lateinit var main: MainActivity
    private lateinit var tab: OffersFragment
    private val list get() = tab.requireView().findViewById<RecyclerView>(R.id.rcvOffer)
    private val adapter get() = list.adapter as OffersAdapter
    private val cartLines get() = server.shop.cartByNumber(cartNumber)?.lines.orEmpty()
    private val offered get() = (0 until adapter.itemCount).mapNotNull { adapter.getItem(it)?.offerProduct?.id }

    @Before
    fun openOffersTab() {
        AppTestSupport.pointAppAtServer()
        // What SplashActivity leaves for MainActivity: an open city, the config and the guest's
        // cart in the DB
        PreferenceUtils.saveAllWarehouseInactive(app, false)
        PreferenceUtils.saveCartNumberToPreference(app, cartNumber)
        var saved = false
        // The config save and cart save run on io because answers arrive on the main thread. An
        // error in the chain never sets saved, so the wait below times out.
        SplashInteractor().getConfigs().observeOn(Schedulers.io())
            .flatMap { SplashInteractor().saveConfigResponseToDb(it, AppDatabase.getAppDatabase(app)) }
            .flatMap { OrderInteractor().getCart("", 1, app) }.observeOn(Schedulers.io())
            .flatMap { OrderInteractor().saveCartToDb(it, AppDatabase.getAppDatabase(app)) }
            .subscribe { _ -> saved = true }
        waitFor("config and cart saved") { saved }
        // No cartResponse extra is passed, as for a guest, so MainActivity relies on the cart
        // saved above.
        main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("cartResponse", null as CartResponse?))
            .setup().get()
        tab = main.supportFragmentManager.fragments.filterIsInstance<OffersFragment>().single()
        // Every test starts once the first offers are listed.
        waitFor("offer products") { offered.isNotEmpty() }
    }

    /** The row at [position], laid out with its listeners bound. */
    private fun <T> row(position: Int): T {
        // 4000 pixels lays out the banner and every offer row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        @Suppress("UNCHECKED_CAST")
        return list.findViewHolderForAdapterPosition(position) as T
    }

    /** Position of the first offer product (101, Chicken Steam Momo; shown size: 502, the one on offer). */
    private val momo get() = (0 until adapter.itemCount).first { adapter.getItem(it)?.offerProduct?.id == 101 }

    private fun addMomo() {
        row<OffersVH>(momo).lnlAddToCart!!.performClick()
        waitFor("momo in the cart") { cartLines.any { it.productId == 101 } && row<OffersVH>(momo).txvCartQuantity!!.text.toString() == "1" }
    }

    // F1 (a pull-to-refresh takes the same chain) and F2: the offer banners, then offers
    @Test
    fun showsOfferBannersThenTheOfferedProducts() {
        // Position 0 is the banner row and holds the offer banners.
        assertEquals("banner", adapter.getItem(0)!!.type)
        assertEquals(listOf("offer", "offer"), adapter.getItem(0)!!.offerBanners!!.map { it.type })
        assertEquals(listOf(101, 105, 108), offered)
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/product?") && "offer=true" in it })
    }

    // F3: a first page of 2 leaves a footer; the next page is appended after it and ends the list
    @Test
    fun loadsTheNextPageOfOffers() {
        // Reloads a first page of two offers in place of the initial list.
        tab.presenter.getAllOfferProducts("", 1, 2, 1, tab.eventLogs, main, list, false)
        waitFor("a first page of two") { offered == listOf(101, 105) }
        // 4 = banner + two offers + loading footer.
        assertEquals(4, adapter.itemCount) // banner, two offers, loading footer
        // Set by hand, as scrolling would, before asking for page 2.
        tab.currentPage = 2
        tab.presenter.loadMoreOfferProducts("", 1, 2, 2, tab.eventLogs, main, list)
        waitFor("the second page") { offered == listOf(101, 105, 108) }
        // Still 4, because the third offer replaces the footer.
        assertEquals(4, adapter.itemCount)
        assertTrue(tab.isLastPage)
    }

    // F4: an offer opens the product sheet
    @Test
    fun openingAnOfferShowsItsDetails() {
        row<OffersVH>(momo).txvSubCatItemName!!.performClick()
        waitFor("the product sheet") { main.supportFragmentManager.findFragmentByTag("productDetailFragment") != null }
        val args = main.supportFragmentManager.findFragmentByTag("productDetailFragment")!!.requireArguments()
        assertEquals(101, args.getInt("productId"))
    }

    // F5: the category banner (Momo, a top-level category) opens that category's page
    @Test
    fun categoryBannerOpensTheCategory() {
        // Page 1 of the banner pager is the Momo category banner.
        val pager: ViewPager = row<BannerHomeVH>(0).getBanner()!!
        (pager.adapter!!.instantiateItem(pager, 1) as View).performClick()
        val next = AppTestSupport.nextStarted(main)
        assertEquals(SubCategoryActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("categoryId", 0))
        assertEquals("Momo", next.getStringExtra("categoryTitle"))
    }

    // D18: the add button puts one of the size the row shows (the first on offer) in the cart
    @Test
    fun addButtonPutsTheOfferInTheCart() {
        addMomo()
        assertEquals(listOf(502 to 1), cartLines.filter { it.productId == 101 }.map { it.priceId to it.quantity })
    }

    // F3 after a pull-to-refresh: the refresh takes the first load's page size, so the next page follows on
    @Test
    fun afterARefreshTheNextPageFollowsTheFirst() = CatalogueFixtures.withCopiesOf(101, 60) { copies ->
        tab.onRefresh()
        // 3 offers plus 60 copies make 63. The refresh shows 50, and the next page brings the
        // other 13.
        waitFor("the refreshed first page") { offered.size == 50 }
        CatalogueFixtures.scrollToTheEnd(list)
        waitFor("the next page") { offered.size == 63 }
        assertEquals(listOf(101, 105, 108) + copies, offered)
    }

    // D19: plus changes the cart line's quantity
    @Test
    fun plusChangesTheQuantityInTheCart() {
        addMomo()
        row<OffersVH>(momo).imvPlus!!.performClick()
        waitFor("two in the cart") { cartLines.singleOrNull { it.productId == 101 }?.quantity == 2 }
        assertEquals("2", row<OffersVH>(momo).txvCartQuantity!!.text.toString())
    }

    // D20: minus at one removes the line and the row shows the add button again
    @Test
    fun minusAtOneRemovesTheOfferFromTheCart() {
        addMomo()
        row<OffersVH>(momo).imvMinus!!.performClick()
        waitFor("momo gone from the cart") { cartLines.none { it.productId == 101 } }
        waitFor("the add button back") { row<OffersVH>(momo).lnlAddToCart!!.visibility == View.VISIBLE }
        // After removal the product's cartQuantity is empty, not "0".
        assertEquals("", adapter.getItem(momo)!!.offerProduct!!.cartQuantity)
    }
}
