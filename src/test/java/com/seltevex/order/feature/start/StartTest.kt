/*
 * Walks the start flow under Robolectric: SplashActivity, then LoadingActivity, then MainActivity.
 * Each screen is built from the Intent the previous one started, taken with nextStarted or from
 * the activity shadow. State passes between them through PreferenceUtils and the test server's
 * shop of carts and warehouses. Its request log shows which API calls were made. reachMain
 * advances the main looper until Loading starts MainActivity. A separate test posts an analytics
 * event and waits for the analytics server to record it.
 */
package com.seltevex.order.feature.start

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.ralbelor.eventanalysis.feature.eventPost.CreateEvent
import com.seltevex.order.feature.checkout.ShopFixtures
import com.seltevex.order.feature.home.HomeFragment
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.splash.SplashActivity
import com.seltevex.order.feature.warehouse.WarehouseFragment
import com.seltevex.order.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start (A1, A2, A4) and the reload after a city change (A5). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        // Every test begins with the app pointed at the test server.
        AppTestSupport.pointAppAtServer()
    }

    // A1 + A2 + A4: first launch in Pokhara with a guest cart of one line -> Loading -> Main
    @Test
    fun freshInstallReachesTheHomeTabOfTheNearestCity() {
        // Marking a first launch is what leads the splash to ask for the closest location. The
        // test checks that request below.
        PreferenceUtils.saveIsFirstLaunch(app, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A granted fine location and a last known GPS fix give the splash a position. The
        // closest-location answer then leads to warehouse 2 and the title "Pokhara".
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 28.21; longitude = 83.98; time = 1 })
        // The guest cart has one line and belongs to warehouse 2. The badge later reads "1".
        val cart = ShopFixtures.newCart(null, Triple(101, 501, 2)).apply { warehouseId = 2 }
        // Saving the cart number lets the app fetch this guest cart from the server.
        PreferenceUtils.saveCartNumberToPreference(app, cart.cartNumber)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val toLoading = AppTestSupport.nextStarted(splash)
        assertEquals(LoadingActivity::class.java.name, toLoading.component!!.className)
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/closest-location?") })
        assertEquals(2, PreferenceUtils.getWarehouseIdFromPref(app))
        // LoadingActivity is built from the splash's own Intent, so its extras reach Loading
        // unchanged.
        val main = reachMain(Robolectric.buildActivity(LoadingActivity::class.java, toLoading).setup().get())

        assertEquals("Pokhara", PreferenceUtils.getWarehouseTitleFromPref(app))
        // the toolbar's badge (activity_main), not the empty one of the cart action view (menu_cart_action)
        val badge = badges(main.window.decorView).single { it.parent is android.widget.RelativeLayout }
        // The count is filled in after the cart request returns, so the check waits for it.
        waitFor("cart badge") { badge.text.toString() == "1" }
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val rows = home.homeAdapter!!.homeItemsList
        // Home rows also come from the server, so they are read only once the list is non-empty.
        waitFor("home rows") { rows.isNotEmpty() }
        assertTrue(rows.flatMap { it.categories.orEmpty() }.map { it.title }.containsAll(listOf("Momo", "Drinks")))
        assertTrue(rows.flatMap { it.appCategory?.products.orEmpty() }.any { it.title == "Chicken Steam Momo" })
    }

    // analytics: an event posted while the SDK is still starting reaches its server once it has started
    @Test
    fun anEventPostedBeforeTheAnalyticsStartedIsSent() {
        // with location allowed but switched off the SDK starts without a location
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With both providers disabled, the SDK has no location to wait for.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // A bare Activity is enough as the context for CreateEvent.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The event is posted at once, before the SDK has started.
        CreateEvent(activity, "start-test").postEvent("Splash Screen", "Early", null)
        // The early event must appear in the analytics server's records under eventName "Early".
        waitFor("the early event") { server.analytics.eventRecords().toList().any { it.get("eventName")?.asString == "Early" } }
    }

    // A9: while no city is active the splash still gets the guest's cart and passes it on, and the
    // city saved earlier no longer counts as open
    @Test
    fun withNoActiveCityTheSplashStillGetsTheCart() {
        // Preferences say warehouse 2 is chosen, three cities exist and not all are inactive. The
        // splash must overwrite the last two.
        PreferenceUtils.saveIsFirstLaunch(app, false)
        PreferenceUtils.saveWarehouseId(2, app)
        PreferenceUtils.saveWarehouseCount(app, 3)
        PreferenceUtils.saveAllWarehouseInactive(app, false)
        // The city list is copied and cleared under the shop's lock, so the server reports no
        // cities. The finally block restores it for later tests.
        val cities = synchronized(server.shop) { server.shop.warehouses.toList().also { server.shop.warehouses.clear() } }
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Even with no city, the Intent the splash starts still carries a CartResponse.
            assertNotNull(AppTestSupport.nextStarted(splash).getParcelableExtra<CartResponse>("cartResponse"))
            // The stored count drops from 3 to 0, and the all-inactive flag turns true.
            assertEquals(0, PreferenceUtils.getWarehouseCount(app))
            assertTrue(PreferenceUtils.areAllWarehouseInactive(app))
        } finally {
            synchronized(server.shop) { server.shop.warehouses.addAll(cities) }
        }
    }

    // A5: the picker's other city with a non-empty cart -> confirm -> Loading flushes -> Main
    @Test
    fun cityChangeReloadsIntoTheNewCity() {
        val cart = ShopFixtures.newCart(null, Triple(101, 501, 1))
        PreferenceUtils.saveCartNumberToPreference(app, cart.cartNumber)
        // The test starts in Kathmandu with one cart item counted, so switching city needs
        // confirmation.
        PreferenceUtils.saveWarehouseTitle("Kathmandu", app)
        PreferenceUtils.saveCartCount(1, app)
        ShopFixtures.signIn(null)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        // Tapping the city title opens WarehouseFragment.
        main.findViewById<TextView>(R.id.txvWarehouse).performClick()
        waitFor("city picker") { main.supportFragmentManager.fragments.any { it is WarehouseFragment } }
        val picker = main.supportFragmentManager.fragments.filterIsInstance<WarehouseFragment>().single()
        // The check waits for more than one city so that Chitwan is listed. Otherwise indexOfFirst
        // would give -1.
        waitFor("cities listed") { picker.warehouseList.size > 1 }
        // Called directly with Chitwan's index, as a pick in the list would. With a non-empty
        // cart, this leads to the confirm dialog.
        picker.getCartCountFromDb(picker.warehouseList.indexOfFirst { it.title == "Chitwan" })
        // Confirming the switch makes MainActivity start Loading.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnOk).performClick()
        val toLoading = AppTestSupport.nextStarted(main)
        assertEquals(LoadingActivity::class.java.name, toLoading.component!!.className)
        // The flush flag is set before Loading runs.
        assertTrue(PreferenceUtils.getToFlushCart(app))

        reachMain(Robolectric.buildActivity(LoadingActivity::class.java, toLoading).setup().get())
        // Loading's cart request carries flush=1.
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/cart?") && "flush=1" in it })
        // After Loading, Chitwan is saved as warehouse 3 and the flag is cleared. The server-side
        // cart for this number has no lines left.
        assertEquals(3, PreferenceUtils.getWarehouseIdFromPref(app))
        assertEquals("Chitwan", PreferenceUtils.getWarehouseTitleFromPref(app))
        assertEquals(false, PreferenceUtils.getToFlushCart(app))
        assertEquals(0, server.shop.carts.single { it.cartNumber == cart.cartNumber }.lines.size)
    }

    /**
     * Depth-first walk: a view with the cart_badge id is collected, a ViewGroup is searched child
     * by child, and any other view adds nothing.
     */
    private fun badges(v: android.view.View): List<TextView> = if (v.id == R.id.cart_badge) listOf(v as TextView)
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { badges(v.getChildAt(it)) } else emptyList()

    /** Lets LoadingActivity's four seconds pass and opens the MainActivity it starts. */
    private fun reachMain(loading: Activity): MainActivity {
        // Kept across polls because nextStartedActivity takes each Intent off the queue. A null
        // poll must not lose the last one seen.
        var next: Intent? = null
        waitFor("MainActivity from LoadingActivity") {
            // Each poll advances the main looper by 200 ms of fake time, so Loading's four seconds
            // pass in about twenty polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // (a permission request may come first)
            next = shadowOf(loading).nextStartedActivity ?: next
            // Polling stops only when the latest started Intent targets MainActivity. An earlier
            // permission request is passed over.
            next?.component?.className == MainActivity::class.java.name
        }
        // MainActivity is built from Loading's Intent, so its extras reach the main screen.
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }
}
