/*
 * Opens the notification screen with an optional type extra, then checks which of its three tabs
 * is selected, what each tab's list holds and where a tapped row leads. rows lays out a tab's
 * RecyclerView by hand so its view holders exist, and reads the titles from the adapter's data.
 * tap clicks a laid-out row. nextStarted or the fragment manager then shows what the tap opened.
 */
package com.seltevex.order.feature.account

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.loginSeedUser
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.notification.NotificationActivity
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.feature.shared.adapter.NotificationAdapter
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The notification tabs: all (L3), order (H6) and promotional (L4) notifications. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Before
    fun setUp() {
        pointAppAtServer()
        // Logs in as the default seed user, whose notifications fill the tabs.
        loginSeedUser()
    }

    private fun open(type: String? = null): NotificationActivity {
        // The type extra is added only when one is given; without it, the screen opens on its
        // first tab.
        val intent = Intent(app, NotificationActivity::class.java).apply { type?.let { putExtra("type", it) } }
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        // Waits until all three tabs exist before any tab is used.
        waitFor("the tabs") { activity.findViewById<TabLayout>(R.id.tblNotifs).tabCount == 3 }
        return activity
    }

    /** A tab's list, laid out, and its rows' titles (date headers have none). */
    private fun rows(tab: Fragment): Pair<RecyclerView, List<String?>> {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rcvNotifs)
        list.measure(0, 0)
        // measure(0, 0) gives both sides an unspecified spec. Laying the list out on a 1080 x 4000
        // area then binds view holders for its rows, which tap needs.
        list.layout(0, 0, 1080, 4000)
        // The titles come from the adapter's data, so a date header appears as null.
        return list to (list.adapter as NotificationAdapter).notificationList.map { it.notifItem?.title }
    }

    private fun tap(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.rllNotifTopPortion).performClick()

    @Test
    fun allTabShowsTheGeneralNotifications() {
        val activity = open()
        waitFor("the notifications") { rows(activity.notificationFragment).second.isNotEmpty() }
        // The list holds one date header, then one general notification.
        assertEquals(listOf(null, "New outlet in Jhamsikhel"), rows(activity.notificationFragment).second)
        assertEquals(0, activity.findViewById<TabLayout>(R.id.tblNotifs).selectedTabPosition)
    }

    @Test
    fun orderNotificationOpensTheTabAndTheOrder() {
        // The order is placed first, so the order tab holds a notification about it.
        val orderId = AccountFixtures.placeOrder()
        val activity = open("order")
        // A push about an order opens on the order tab
        waitFor("the order tab") { activity.findViewById<TabLayout>(R.id.tblNotifs).selectedTabPosition == 1 }
        waitFor("the order notifications") { rows(activity.orderNotificationFragment).second.isNotEmpty() }
        val (list, titles) = rows(activity.orderNotificationFragment)
        // Newest first: the order just placed
        assertEquals("Order placed", titles[1])
        tap(list, 1)
        val detail = nextStarted(activity)
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        // The tapped row must open the order whose id placeOrder returned.
        assertEquals(orderId, detail.getIntExtra("orderId", 0))
    }

    @Test
    fun promoNotificationsOpenTheirProductOrCategory() {
        // The category page's title comes from the categories the home screen saved
        val categories = CategoryInteractor()
        val db = AppDatabase.getAppDatabase(app)
        // The categories are saved to the database before the screen opens.
        categories.saveCategoryResponseToDb(categories.getCategoriesFromApi("", 1, 1).await(), db).await()
        val activity = open("products")
        waitFor("the promo tab") { activity.findViewById<TabLayout>(R.id.tblNotifs).selectedTabPosition == 2 }
        waitFor("the promotions") { rows(activity.promoFragment).second.isNotEmpty() }
        val (list, titles) = rows(activity.promoFragment)
        // The list holds two date headers, each followed by one promotion. Index 3 opens a
        // category and index 1 opens a product.
        assertEquals(listOf(null, "Try our Cold Coffee", null, "Momo Monday"), titles)
        tap(list, 3)
        val category = nextStarted(activity)
        assertEquals(SubCategoryActivity::class.java.name, category.component!!.className)
        assertEquals(1, category.getIntExtra("categoryId", 0))
        assertEquals("Momo", category.getStringExtra("categoryTitle"))
        tap(list, 1)
        // A product promotion opens a fragment tagged productDetailFragment rather than starting
        // an activity.
        waitFor("the product sheet") { activity.supportFragmentManager.findFragmentByTag("productDetailFragment") != null }
        val product = activity.supportFragmentManager.findFragmentByTag("productDetailFragment")!!
        assertEquals(105, product.requireArguments().getInt("productId"))
    }
}
