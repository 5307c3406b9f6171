/*
 * Drives ProfileActivity and the fragments inside it against the test server: the profile, token
 * refresh, log out, the QR dialog and the paged order history. Every test opens the screen with
 * open(), then polls with waitFor until a server answer shows up in a view, in the server's
 * request log or in the shop's state. requestLog.size is saved as a mark before the screen opens,
 * so only the requests made after that point are checked. setUp logs in the seed user and saves a
 * config before any test runs.
 */
package com.seltevex.order.feature.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.loginSeedUser
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import io.reactivex.schedulers.Schedulers
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.myQR.MyQrFragment
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.feature.orderhistory.OrderHistoryFragment
import com.seltevex.order.feature.shared.adapter.OrderHistoryAdapter
import com.seltevex.order.feature.profile.ProfileActivity
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The profile screen: the user's details (B8), log out (B9), the QR dialog (B10) and the order history in it (H1-H2). */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @Before
    fun setUp() {
        pointAppAtServer()
        loginSeedUser()
        AccountFixtures.saveConfig()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The profile screen needs no extras, so each test builds it bare and gets it back after
     * create, start and resume.
     */
    private fun open() = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()

    @Test
    fun profileIsShownAndSaved() {
        // The user is read from the server's own data, so the points and id can be compared with
        // what the screen and the preferences hold.
        val user = server.shop.user("sita@example.com")
        val activity = open()
        waitFor("the profile") { activity.text(R.id.txvName) == "Sita Sharma" }
        assertEquals("sita@example.com", activity.text(R.id.txvEmail))
        assertEquals(user.points.toString(), activity.text(R.id.txvLoyaltyPoints))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lnlProfileContent).visibility)
        // The profile is also stored in the app's Room database; it is read back through the
        // interactor to check that it was saved.
        val saved = ProfileInteractor().getProfileFromDb(AppDatabase.getAppDatabase(app)).await()
        assertEquals("sita@example.com", saved.email)
        assertEquals(user.id, PreferenceUtils.getUserId(app))
    }

    // A17 from two chains at once: the profile and its orders both refresh the expired token
    @Test
    fun anExpiredTokenIsRefreshedForTheProfileAndItsOrders() {
        val db = AppDatabase.getAppDatabase(app)!!
        // Saves the stored login again with issuedTime set to 0, which is how this test makes the
        // saved token expired before the screen opens.
        MainInteractor().saveloginResponseToDb(db.appDao().getLoginResponseFromDb().await().copy(issuedTime = 0), db).await()
        // Requests logged before this mark belong to earlier work, and the order check below skips
        // them.
        val mark = server.requestLog.size
        val activity = open()
        waitFor("the profile") { activity.text(R.id.txvName) == "Sita Sharma" }
        waitFor("the orders asked for") { server.requestLog.drop(mark).any { it.startsWith("GET /api/v4/order?") } }
        // Runs the work still queued on the main thread before the checks, so a logout or a screen
        // started late by either refresh would be seen.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, PreferenceUtils.getLoggedInStatus(app))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun logOutEndsTheSessionAndRestartsTheApp() {
        // The number of server sessions before logging out, so the test can check that exactly one
        // is removed.
        val sessions = server.shop.sessions.size
        val activity = open()
        waitFor("the profile") { activity.text(R.id.txvName).isNotEmpty() }
        activity.findViewById<View>(R.id.txvLogout).performClick()
        assertEquals(LoadingActivity::class.java.name, nextStarted(activity).component!!.className)
        assertEquals(sessions - 1, server.shop.sessions.size)
        assertFalse(PreferenceUtils.getLoggedInStatus(app) == true)
        // After logging out, the saved warehouse id reads 1.
        assertEquals(1, PreferenceUtils.getWarehouseIdFromPref(app))
        // the wiped database is built again, empty: no saved login is left
        val login = AppDatabase.getAppDatabase(app)!!.appDao().getLoginResponseFromDb().subscribeOn(Schedulers.io()).test()
        // With no saved row, the read ends in an error and not a value, so the wait counts errors
        // too; assertNoValues then shows that no login came back.
        waitFor("the login read") { login.valueCount() + login.errorCount() > 0 }
        login.assertNoValues()
    }

    @Test
    fun myQrDialogDrawsAFreshToken() {
        // Opening the QR dialog should draw exactly one new token from the server, counted from
        // this size.
        val tokens = server.shop.qrTokens.size
        val activity = open()
        activity.findViewById<View>(R.id.txvMyQr).performClick()
        waitFor("the QR token") { server.shop.qrTokens.size == tokens + 1 }
        val dialog = activity.supportFragmentManager.findFragmentByTag("myQrFragment") as MyQrFragment
        // The image lives in the fragment's Dialog and not in its own view, so it is looked up
        // through dialog.
        waitFor("the QR image") { dialog.dialog!!.findViewById<ImageView>(R.id.imvQrCode).drawable != null }
    }

    /** H1 and H3's way in: the first page of orders, then a row opens the order's detail. */
    @Test
    fun orderHistoryListsTheUsersOrdersAndOpensOne() {
        val orderId = AccountFixtures.placeOrder()
        val user = server.shop.user("sita@example.com")
        // Only this user's orders that are not dining count, which is what the history lists.
        val orders = server.shop.orders.count { it.userId == user.id && !it.dining }
        val activity = open()
        val fragment = activity.supportFragmentManager.findFragmentByTag("orderHistoryFragment") as OrderHistoryFragment
        val list: RecyclerView = fragment.requireView().findViewById(R.id.rcvOrderHistory)
        // A page holds 10; a loading footer follows when there are more
        waitFor("the orders") { (list.adapter?.itemCount ?: 0) >= minOf(orders, 10) }
        list.measure(0, 0)
        // The list is laid out 4000 px tall so that row 0 has a view holder that can be clicked.
        list.layout(0, 0, 1080, 4000)
        // Row 0 is expected to be the order placed just above, as the orderId check shows.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = nextStarted(activity)
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(orderId, detail.getIntExtra("orderId", 0))
        assertEquals("ORD-$orderId", detail.getStringExtra("orderNumber"))
        assertEquals("Pending", detail.getStringExtra("orderStatus"))
        assertNotNull(fragment.view)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageOfOrders() {
        val user = server.shop.user("sita@example.com")
        // Counted again on each call under the shop's lock, because placeOrder adds to the list.
        fun orders() = synchronized(server.shop) { server.shop.orders.count { it.userId == user.id && !it.dining } }
        // At least 11 orders make sure there is a second page after the first 10.
        while (orders() < 11) AccountFixtures.placeOrder()
        val mark = server.requestLog.size
        val activity = open()
        val fragment = activity.supportFragmentManager.findFragmentByTag("orderHistoryFragment") as OrderHistoryFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcvOrderHistory)
        // 11 items means the full first page of 10 plus the loading footer.
        waitFor("the first page") { (list.adapter?.itemCount ?: 0) >= 11 }
        // Laid out tall enough that the loading footer shows, which asks for page 2 after 1.5 s
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        // Moves the main looper 1600 ms forward, just past the 1.5 s delay, so the footer's
        // request for page 2 is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        waitFor("page 2 asked for") { AccountFixtures.requested(mark, "GET /api/v4/order?page=2") }
        val adapter = list.adapter as OrderHistoryAdapter
        // Loading footers are left out, so only real order rows are counted.
        fun shown() = (0 until adapter.itemCount).count { adapter.getItem(it)?.type != "loading" }
        // Two pages of 10 show at most 20; with 11 orders the wait ends at 11.
        waitFor("page 2 shown") { shown() == minOf(orders(), 20) }
    }
}
