/*
 * Drives the redeem screens against the test server: the product list, its detail sheet and
 * confirm dialog, the redeem history and the QR screen. After the user has logged in, each test
 * changes or reads the server's shop under a lock, starts the screen, and polls with waitFor for
 * fragments, dialogs, toasts or images to appear. Redeeming is checked on both sides, on screen
 * and in the shop's points and history.
 */
package com.seltevex.order.feature.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.loginSeedUser
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.myQR.MyQRActivity
import com.seltevex.order.feature.redeem.RedeemActivity
import com.seltevex.order.feature.redeemHistory.RedeemHistoryActivity
import com.seltevex.order.feature.scanner.RedeemProductDetailFragment
import com.seltevex.order.server.Owned
import com.seltevex.order.server.json
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Redeemable products (I7), one in the sheet (I8), redeeming it (I9), the redeem history (I10) and my QR (I11). */
@RunWith(RobolectricTestRunner::class)
class RedeemTest {
    /**
     * A getter, so each use reads the user from the server again and sees its current points.
     */
    private val user get() = server.shop.user("sita@example.com")

    @Before
    fun setUp() {
        pointAppAtServer()
        loginSeedUser()
        AccountFixtures.saveConfig()
    }

    /**
     * Measures and lays out the list at 1080 × 4000 so that its rows have view holders to click.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id).apply {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun productIsShownInTheSheetAndRedeemedWithPoints() {
        // Makes sure the user has at least 100 points so the 50-point product can be redeemed; the
        // lock keeps the server's threads from seeing a half-done change.
        synchronized(server.shop) { user.points = maxOf(user.points, 100) }
        val points = user.points
        // The available points reach the screen only as a String extra, which the screen shows as
        // it was given.
        val intent = Intent(app, RedeemActivity::class.java).putExtra("availableLoyaltyPts", points.toString())
        val activity = Robolectric.buildActivity(RedeemActivity::class.java, intent).setup().get()
        waitFor("the products") { activity.findViewById<RecyclerView>(R.id.rcvRedeemProducts).adapter?.itemCount == 3 }
        assertEquals(points.toString(), activity.findViewById<TextView>(R.id.txvAvailablePts).text.toString())
        // I8: the first product (Free Masala Tea, 50 points) opens in the sheet
        activity.list(R.id.rcvRedeemProducts).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.rllRedeemProduct).performClick()
        // The sheet attaches asynchronously, so it is looked up again on every poll until its view
        // exists.
        var detail: RedeemProductDetailFragment? = null
        waitFor("the product sheet") {
            detail = activity.supportFragmentManager.findFragmentByTag("redeemProductDetailFragment")
                as? RedeemProductDetailFragment
            detail?.view != null
        }
        val sheet = detail!!.requireView()
        assertEquals("Free Masala Tea", sheet.findViewById<TextView>(R.id.txvRedeemProductNameInDetail).text.toString())
        // I9: redeem, then confirm
        sheet.findViewById<View>(R.id.rllRedeemBtn).performClick()
        // The confirm dialog is looked up among the manager's DialogFragments until its Dialog has
        // been created.
        var confirm: DialogFragment? = null
        waitFor("the confirm dialog") {
            confirm = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
            confirm?.dialog != null
        }
        confirm!!.dialog!!.findViewById<View>(R.id.btnYesRedeem).performClick()
        waitFor("the redeem") { ShadowToast.getTextOfLatestToast() == "Redeemed successfully." }
        // The server should take the product's 50 points, for example 100 down to 50.
        assertEquals(points - 50, user.points)
        // The newest history entry for this user should name the product that was just redeemed.
        assertEquals("Free Masala Tea", server.shop.redeemHistory.last { it.userId == user.id }.json.get("productTitle").asString)
        waitFor("the sheet closed") { activity.supportFragmentManager.findFragmentByTag("redeemProductDetailFragment") == null }
        // I10's way in
        activity.findViewById<View>(R.id.txvRedeemHistory).performClick()
        assertEquals(RedeemHistoryActivity::class.java.name, nextStarted(activity).component!!.className)
    }

    @Test
    fun redeemHistoryListsTheUsersRedeems() {
        synchronized(server.shop) {
            // Adds one entry only if the user has none, so the list always has a row and the
            // empty-state text stays hidden.
            if (server.shop.redeemHistory.none { it.userId == user.id }) server.shop.redeemHistory.add(Owned(user.id,
                json("id" to 1, "productTitle" to "Dalle T-shirt", "redeemPoint" to "1000", "requestedDate" to "2024-01-01 10:00:00")))
        }
        val mine = synchronized(server.shop) { server.shop.redeemHistory.count { it.userId == user.id } }
        val activity = Robolectric.buildActivity(RedeemHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvRedeemHistory)
        // The history shows at most 20 rows, so with 25 entries the wait ends at 20.
        waitFor("the history") { list.adapter?.itemCount == minOf(mine, 20) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txvNoRedeemHistory).visibility)
    }

    @Test
    fun myQrShowsAFreshTokenUntilTheScreenCloses() {
        // Counts live threads named "Timer-", the default name of a java.util.Timer thread, which
        // is how the refresh timer is found.
        fun timers() = Thread.getAllStackTraces().keys.count { it.isAlive && it.name.startsWith("Timer-") }
        val tokens = server.shop.qrTokens.size
        // The count before the screen opens, so that only the screen's own timer is measured.
        val running = timers()
        val controller = Robolectric.buildActivity(MyQRActivity::class.java).setup()
        waitFor("the QR token") { server.shop.qrTokens.size == tokens + 1 }
        waitFor("the QR image") { controller.get().findViewById<ImageView>(R.id.imvQR).drawable != null }
        // The 5-minute refresh stops with the screen
        controller.pause().stop().destroy()
        // Back to the starting count means the timer thread the screen started has ended.
        waitFor("the refresh timer stopped") { timers() == running }
    }
}
