/*
 * Robolectric tests open LoyaltyActivity against the test server's shop data for the seed user and
 * check three things: the points history list, the level cards in the pager, and the screens the
 * activity starts. setUp runs in a fixed order: it points the app at the server, logs the seed
 * user in, then saves the account config. That order matters because screen() reads the user's
 * profile from the server, and the cards follow the saved config. screen() builds the launch
 * intent the way the profile screen does, and open() returns the activity after setup. Tests that
 * change the shared shop lock on server.shop, and the one that trims the user groups puts them
 * back in a finally block so later tests see all five.
 */
package com.seltevex.order.feature.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.loginSeedUser
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.aboutLoyalty.AboutLoyalty
import com.seltevex.order.feature.basic.BasicFragment
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.loyalty.LoyaltyActivity
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.redeem.RedeemActivity
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.server.Owned
import com.seltevex.order.server.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The loyalty card and points history (I1-I4), its explanation (I5) and the way to redeem (I6). */
@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {
    /**
     * This is a getter, so each use looks the seed user up again in the shop by e-mail instead of
     * keeping one object.
     */
    private val user get() = server.shop.user("sita@example.com")

    @Before
    fun setUp() {
        pointAppAtServer()
        loginSeedUser()
        AccountFixtures.saveConfig()
    }

    /** Opened as ProfileActivity opens it, with the profile's points and level. */
    private fun open(): LoyaltyActivity = screen().get()

    /**
     * The points and the level are read as strings from the server's JSON for the user. The holder
     * name is fixed, and the recreate test expects exactly this name on the card. setup() takes
     * the activity through create, start and resume.
     */
    private fun screen(): ActivityController<LoyaltyActivity> {
        val profile = server.shop.userJson(user)
        val intent = Intent(app, LoyaltyActivity::class.java)
            .putExtra("loyaltyPoints", profile.get("totalLoyaltyPoints").asString)
            .putExtra("availableLoyaltyPts", profile.get("currentLoyaltyPoints").asString)
            .putExtra("cardHolderName", "Sita Sharma").putExtra("currentUserGroup", profile.get("userLevel").asString)
        return Robolectric.buildActivity(LoyaltyActivity::class.java, intent).setup()
    }

    /**
     * Only rows with a loyaltyItem are counted, so rows of the list without one never satisfy the
     * waits below.
     */
    private fun LoyaltyActivity.entries() = loyaltyAdapter.loyaltyList.count { it.loyaltyItem != null }

    @Test
    fun historyAndCardsShowAndAnOrderEntryOpensItsOrder() {
        // The history entry that the click below opens is looked up by this order's id.
        val orderId = AccountFixtures.placeOrder()
        val mine = synchronized(server.shop) { server.shop.loyalty.count { it.userId == user.id } }
        val activity = open()
        // The first page holds at most 20 entries, so with 25 entries of the user the wait stops
        // at 20, and with 3 it stops at 3.
        waitFor("the history") { activity.entries() >= minOf(mine, 20) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rllNoPoints).visibility)
        // I4: one card per user group of the config, the user's own selected
        assertEquals(5, activity.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertEquals(server.shop.userJson(user).get("userLevel").asString,
            activity.findViewById<TextView>(R.id.txvLoyaltyTypeValue).text.toString())
        // I3: the newest entry, the points for that order, opens the order (a dining entry: diningId instead)
        val list = activity.findViewById<RecyclerView>(R.id.rcvLoyalty)
        val position = activity.loyaltyAdapter.loyaltyList.indexOfFirst { it.loyaltyItem?.orderId == orderId }
        // Without measure and layout, findViewHolderForAdapterPosition finds no holder. The
        // 40000-pixel height gives rows far down the list a view as well.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 40000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.rllLoyalty).performClick()
        val detail = nextStarted(activity)
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        // The id travels as an int extra, and the default of 0 would not match a real order.
        assertEquals(orderId, detail.getIntExtra("orderId", 0))
        assertEquals("Order", detail.getStringExtra("isDiningOrOrder"))
    }

    /** I4: a config with only the user's own group shows that one card, and the history below it. */
    @Test
    fun oneUserGroupShowsItsCard() {
        val level = server.shop.userJson(user).get("userLevel").asString
        // The copy is taken before retainAll keeps only the group titled like the user's level.
        // Both steps happen under one lock.
        val groups = synchronized(server.shop) {
            server.shop.userGroups.toList().also { server.shop.userGroups.retainAll { it.get("title").asString == level } }
        }
        try {
            // The config is saved again because the one saved in setUp still lists every group.
            AccountFixtures.saveConfig()
            val activity = open()
            waitFor("the history") { activity.entries() > 0 }
            assertEquals(1, activity.findViewById<ViewPager>(R.id.pager).adapter!!.count)
            assertEquals(level, activity.findViewById<TextView>(R.id.txvLoyaltyTypeValue).text.toString())
        } finally {
            // The copy is restored even when an assertion above fails.
            synchronized(server.shop) { server.shop.userGroups.clear(); server.shop.userGroups.addAll(groups) }
        }
    }

    /** I4: the cards come back with their holder when the system recreates the screen (a rotation). */
    @Test
    fun cardsShowAgainAfterTheScreenIsRecreated() {
        val screen = screen()
        // The test waits for a card fragment first; recreating before the pager added one would
        // leave nothing to restore.
        waitFor("the cards") { screen.get().supportFragmentManager.fragments.any { it is BasicFragment } }
        screen.recreate()
        // After recreate the fragment manager restores the card, which must still show the holder
        // name from the intent.
        val card = screen.get().supportFragmentManager.fragments.filterIsInstance<BasicFragment>().first()
        waitFor("the card's view") { card.view != null }
        assertEquals("Sita Sharma", card.requireView().findViewById<TextView>(R.id.txvCartHolderName).text.toString())
    }

    @Test
    fun scrollingToTheEndLoadsMoreHistory() {
        synchronized(server.shop) {
            // Admin bonus entries are added until the user has at least 21, one more than a page,
            // so a second page exists.
            while (server.shop.loyalty.count { it.userId == user.id } < 21) server.shop.loyalty.add(Owned(user.id,
                json("points" to "5", "pointType" to "admin", "message" to "Bonus", "createdAt" to "2022-01-01 10:00:00")))
        }
        val mine = synchronized(server.shop) { server.shop.loyalty.count { it.userId == user.id } }
        // Requests logged before this mark are ignored by the check at the end.
        val mark = server.requestLog.size
        val activity = open()
        waitFor("page 1") { activity.entries() >= 20 }
        // The list sits in a scroll view that shows all of it, so its end is in view: page 2 follows after 1.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        // With 21 entries the wait expects 21; with 45 it expects 40, two pages of 20.
        waitFor("page 2") { activity.entries() == minOf(mine, 40) }
        assertTrue(AccountFixtures.requested(mark, "GET /api/v4/loyalty/history?page=2"))
    }

    @Test
    fun progressOpensTheExplanationAndRedeemOpensRedeem() {
        val activity = open()
        activity.findViewById<View>(R.id.rllProgress).performClick()
        val about = nextStarted(activity)
        assertEquals(AboutLoyalty::class.java.name, about.component!!.className)
        activity.findViewById<View>(R.id.imvGoToRedeem).performClick()
        val redeem = nextStarted(activity)
        assertEquals(RedeemActivity::class.java.name, redeem.component!!.className)
        // The redeem screen gets the user's available points as a string extra.
        assertEquals(user.points.toString(), redeem.getStringExtra("availableLoyaltyPts"))
        // AboutLoyalty shows the levels from the saved config and the level from the saved profile
        val bearer = "Bearer " + synchronized(server.shop) { server.shop.issue(user).get("access_token").asString }
        val profile: SignUpResponse = ProfileInteractor().getProfile(bearer).await()
        // AboutLoyalty reads the level from the saved profile, so the profile is fetched with a
        // fresh token and stored in the database first.
        ProfileInteractor().saveProfileToDb(profile, AppDatabase.getAppDatabase(app)).await()
        // AboutLoyalty starts from the very intent the loyalty screen sent, so it sees the extras
        // the app really passes.
        val screen = Robolectric.buildActivity(AboutLoyalty::class.java, about).setup().get()
        waitFor("the levels") { screen.findViewById<RecyclerView>(R.id.rcvUserGroups).adapter?.itemCount == 5 }
        assertEquals(profile.userLevel, screen.findViewById<TextView>(R.id.txvUserLevel).text.toString())
    }
}
