package com.seltevex.order.feature.start

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.catalogue.CatalogueFixtures
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.checkout.ShopFixtures
import com.seltevex.order.feature.forceUpdate.UpdateFragment
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.more.MoreFragment
import com.seltevex.order.feature.order.OrderActivity
import com.seltevex.order.feature.popupBanner.PopupBannerFragment
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.splash.SplashActivity
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.feature.webview.WebViewActivity
import com.seltevex.order.server.Cart
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.UpdateResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The main screen around its tabs (A6-A13), the More tab (L5-L8) and the update prompt over the splash (A3). */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var cart: Cart

    @Before
    fun setUp() {
        AppTestSupport.pointAppAtServer()
        // What SplashActivity leaves: an open city, the config in the DB and the guest's cart number
        PreferenceUtils.saveAllWarehouseInactive(app, false)
        cart = ShopFixtures.newCart(null, Triple(101, 501, 2), Triple(102, 503, 1))
        PreferenceUtils.saveCartNumberToPreference(app, cart.cartNumber)
        ShopFixtures.signIn(null)
    }

    private fun controller(intent: Intent = Intent()): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun open(intent: Intent = Intent()) = controller(intent).get()

    /** The toolbar's badge, not the one in the cart action view of the menu (menu_cart_action). */
    private fun badge(main: MainActivity) = main.findViewById<android.view.ViewGroup>(R.id.rllToolbar)
        .let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.single { it.id == R.id.cart_badge } as TextView }
        .text.toString()

    private fun more(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().single()

    /** A3: the optional update prompt shows the version; skipping goes on to the main screen with the cart. */
    @Test
    fun skippingTheUpdatePromptGoesOnWithTheCart() {
        // offline the splash opens the main screen at once, so the prompt's own start is the next one
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        PreferenceUtils.saveIsFirstLaunch(app, false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        nextStarted(splash)
        val cartResponse = CartResponse().apply { id = cart.id; cartProducts = mutableListOf(CartProduct(), CartProduct()) }
        fun prompt(type: String) = UpdateFragment().apply {
            arguments = android.os.Bundle().apply {
                putString("type", type); putString("version", "2.1"); putParcelable("cartResponse", cartResponse)
            }
            show(splash.fragmentManager, type)
            splash.fragmentManager.executePendingTransactions()
        }.dialog!!

        val forced = prompt("Force Update")
        assertEquals(View.GONE, forced.findViewById<View>(R.id.btnSkip).visibility)
        forced.findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals("market://details?id=${app.packageName}", nextStarted(splash).dataString)
        assertTrue(UpdateResult.getInstance().getData())

        val optional = prompt("Optional Update")
        assertEquals("V-2.1", optional.findViewById<TextView>(R.id.txtVersion).text.toString())
        optional.findViewById<View>(R.id.btnSkip).performClick()
        val next = nextStarted(splash)
        assertEquals(LoadingActivity::class.java.name, next.component!!.className)
        assertEquals(cart.id, next.getParcelableExtra<CartResponse>("cartResponse")!!.id)
        assertEquals(2, next.getParcelableExtra<CartResponse>("cartResponse")!!.cartProducts!!.size)
    }

    /** A6: each resume fetches the cart, saves it and shows its count on the badge. */
    @Test
    fun resumeRefreshesTheCartBadge() {
        val controller = controller()
        val main = controller.get()
        waitFor("the badge") { badge(main) == "2" }
        synchronized(server.shop) { cart.lines.add(com.seltevex.order.server.CartLine(server.shop.nextId(), 104, 505, 1, null)) }
        controller.pause().resume()
        waitFor("the badge after resume") { badge(main) == "3" }
        assertEquals(3, PreferenceUtils.getCartItemCount(app))
        assertEquals(3, AppDatabase.getAppDatabase(app)!!.appDao().getCartResponseFromDb().await().cartProducts!!.size)
    }

    /** A7: at start the pop-up banners of the city are fetched and shown once. */
    @Test
    fun popUpBannerIsShownOnce() {
        PreferenceUtils.saveShowPopupBanner(app, true)
        val main = open()
        waitFor("the pop-up banner") { main.fragmentManager.fragments.any { it is PopupBannerFragment } }
        val popup = main.fragmentManager.fragments.filterIsInstance<PopupBannerFragment>().single()
        assertEquals(listOf("popup"), popup.bannersList.map { it.type })
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/banner?") && "type=popup" in it })
        assertEquals(false, PreferenceUtils.getShowPopupBanner(app))
        popup.dialog!!.findViewById<View>(R.id.imvClosePopupIcon).performClick()
        waitFor("the banner closed") { popup.dialog?.isShowing != true }
    }

    /**
     * A8: with every city inactive the screen shows the config's closing message instead of a cart.
     * (The coupon/wallet switches of JOBS.md are not in the code; getClosingMsgFromDb shows the message.)
     */
    @Test
    fun allCitiesInactiveShowsTheClosingMessage() {
        PreferenceUtils.saveAllWarehouseInactive(app, true)
        val mark = server.requestLog.size
        val main = open()
        waitFor("the closing message") { main.findViewById<View>(R.id.frlWArehousInactive).visibility == View.VISIBLE }
        assertEquals(server.shop.config.getAsJsonObject("closingMessage").get("title").asString,
            main.findViewById<TextView>(R.id.txvErrorStatic).text.toString())
        assertFalse(server.requestLog.drop(mark).any { it.startsWith("GET /api/v4/cart") })
    }

    /** A9: pulling to refresh while every city is inactive asks the config and restarts into the first open city. */
    @Test
    fun pullToRefreshReopensWhenACityIsOpenAgain() {
        PreferenceUtils.saveAllWarehouseInactive(app, true)
        val main = open()
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshInactive)
        refresh.isRefreshing = true
        AppTestSupport.pullToRefresh(refresh)
        val next = nextStarted(main)
        assertEquals(LoadingActivity::class.java.name, next.component!!.className)
        assertEquals(View.GONE, main.findViewById<View>(R.id.frlWArehousInactive).visibility)
        assertFalse(refresh.isRefreshing)
        assertEquals("Kathmandu", PreferenceUtils.getWarehouseTitleFromPref(app))
    }

    /** A10: a server error after login shows the retry view; its tap reloads config, products and the cart. */
    @Test
    fun retryAfterALoadFailureReloads() {
        CatalogueFixtures.refreshCartInDb()
        val main = open()
        val user = ShopFixtures.newUser("a10")
        server.faults["GET cart/associate"] = 500
        main.findViewById<TextView>(R.id.edtPhoneNum).text = user.email
        main.findViewById<TextView>(R.id.edtPassword).text = "secret123"
        main.findViewById<View>(R.id.btnLogin).performClick()
        val retry = main.findViewById<View>(R.id.frlRetry)
        waitFor("the retry view") { retry.visibility == View.VISIBLE }
        val mark = server.requestLog.size
        retry.performClick()
        waitFor("the reload") { retry.visibility == View.GONE }
        val reloaded = server.requestLog.drop(mark)
        assertTrue(listOf("GET /api/v4/config", "GET /api/v4/product", "GET /api/v4/cart").all { p -> reloaded.any { it.startsWith(p) } })
    }

    /** A10: a retry whose reload fails falls back to the stored config, as offline, instead of doing nothing. */
    @Test
    fun retryWhoseReloadFailsFallsBackToTheStoredConfig() {
        CatalogueFixtures.refreshCartInDb()
        val main = open()
        main.showRetryView("Something went wrong.")
        PreferenceUtils.saveWarehouseTitle("Kathmandu", app)
        main.findViewById<TextView>(R.id.txvWarehouse).text = ""
        server.faults["GET config"] = 500
        main.findViewById<View>(R.id.frlRetry).performClick()
        waitFor("the stored config") { main.findViewById<TextView>(R.id.txvWarehouse).text.toString() == "Kathmandu" }
    }

    /** A11: a category extra (from a push) opens its page; a product extra opens the product sheet (other values, same path). */
    @Test
    fun categoryOrProductExtraOpensIt() {
        val categories = CategoryInteractor()
        categories.saveCategoryResponseToDb(categories.getCategoriesFromApi("", 1, 1).await(), AppDatabase.getAppDatabase(app)).await()
        val main = open(Intent().putExtra("type", "category").putExtra("typeId", "11"))
        val next = nextStarted(main)
        assertEquals(SubCategoryActivity::class.java.name, next.component!!.className)
        assertEquals(11, next.getIntExtra("categoryId", 0))
        assertEquals("Steam Momo", next.getStringExtra("categoryTitle"))
        assertTrue(main.isFinishing)

        val product = open(Intent().putExtra("type", "products").putExtra("typeId", "101"))
        waitFor("the product sheet") { product.supportFragmentManager.fragments.any { it is ProductDetailFragment } }
        val detail = product.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().single()
        assertEquals(101, detail.requireArguments().getInt("productId"))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, product.offerBottomSheetBehavior.state)
    }

    /** A12: the bottom tabs move the pager (Favourites only when logged in); the toolbar opens the cart. */
    @Test
    fun bottomNavigationAndToolbar() {
        val main = open()
        val nav = main.findViewById<BottomNavigationView>(R.id.bnvItems)
        val pager = main.findViewById<ViewPager>(R.id.frmContainer)
        assertFalse(nav.menu.findItem(R.id.item_favourite).isVisible)
        nav.selectedItemId = R.id.item_categories
        assertEquals(1, pager.currentItem)
        assertEquals(app.getString(R.string.categories), main.findViewById<TextView>(R.id.txvTitle).text.toString())
        nav.selectedItemId = R.id.item_more
        assertEquals(3, pager.currentItem)   // logged out, More is the fourth page
        nav.selectedItemId = R.id.item_home
        assertEquals(0, pager.currentItem)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.txvWarehouse).visibility)

        shadowOf(main).clickMenuItem(R.id.cart)
        val toCart = shadowOf(main).nextStartedActivityForResult
        assertEquals(OrderActivity::class.java.name, toCart.intent.component!!.className)
        assertEquals(1221, toCart.requestCode)
    }

    /** A13: back with nothing open asks first, then leaves for the home screen. */
    @Test
    fun backAsksBeforeLeaving() {
        val main = open()
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnOk).performClick()
        val home = nextStarted(main)
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
    }

    /** L5: About us, Privacy and Terms open the config's pages in the web view. */
    @Test
    fun staticPagesOpenInTheWebView() {
        val main = open()
        val tab = more(main)
        listOf(R.id.txvAboutUs to "aboutUs", R.id.txvPrivacyPolicy to "privacyPolicy",
            R.id.txvTermsAndConditons to "termsAndCondition").forEach { (view, key) ->
            tab.requireView().findViewById<View>(view).performClick()
            val next = nextStarted(main)
            assertEquals(WebViewActivity::class.java.name, next.component!!.className)
            assertEquals(server.shop.config.get(key).asString, next.getStringExtra("webViewUrl"))
        }
    }

    /** L6: Rate us opens the app's store page. */
    @Test
    fun rateUsOpensTheStore() {
        val main = open()
        more(main).requireView().findViewById<View>(R.id.rllRateUs).performClick()
        val next = nextStarted(main)
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals("market://details?id=${app.packageName}", next.dataString)
    }

    /** L7: the More tab's login button opens the login sheet; L8: its top section expands and collapses the rest. */
    @Test
    fun moreTabLoginAndSections() {
        val main = open()
        val tab = more(main).requireView()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.rllNotLoggedInSection).visibility)
        tab.findViewById<View>(R.id.btnLoginInMore).performClick()
        ShopFixtures.await("the login sheet") { main.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }

        val section = tab.findViewById<View>(R.id.rllMoreBottomSection)
        assertEquals(View.GONE, section.visibility)
        tab.findViewById<View>(R.id.rllMoreTopSection).performClick()
        assertEquals(View.VISIBLE, section.visibility)
        tab.findViewById<View>(R.id.rllMoreTopSection).performClick()
        waitFor("the section to collapse") { section.visibility == View.GONE }
    }
}
