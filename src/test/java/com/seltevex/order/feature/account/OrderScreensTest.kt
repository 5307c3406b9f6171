/*
 * Drives the order detail and order tracking screens in Robolectric against the test server, after
 * a seeded user has logged in and a config has been saved. Each test builds the activity from
 * intent extras, then polls with waitFor until the screen's asynchronous load has filled a chosen
 * view, and only then checks the texts, list sizes and the intent the screen starts next. setUp
 * points the app at the server before logging in, so the login and every later request reach that
 * server.
 */
package com.seltevex.order.feature.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.loginSeedUser
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.catalogue.CatalogueFixtures
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.feature.ordertrack.OrderTrackActivity
import com.seltevex.order.feature.shared.viewholder.OrderProductVH
import com.seltevex.order.server.advanceOrder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An order's detail (H3), a dining bill's detail (H4) and the order's tracking timeline (H5). */
@RunWith(RobolectricTestRunner::class)
class OrderScreensTest {
    @Before
    fun setUp() {
        pointAppAtServer()
        loginSeedUser()
        AccountFixtures.saveConfig()
    }

    /**
     * Reads a TextView's current text as a plain String, so it can be compared with expected
     * values.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Gives 0 while the list has no adapter yet, so a wait condition can call it before the screen
     * has bound its data.
     */
    private fun Activity.count(id: Int) = findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    /**
     * Builds OrderDetailActivity from name/value extras; the extras decide whether the screen
     * shows an order or a dining bill.
     */
    private fun detail(vararg extras: Pair<String, Any>): OrderDetailActivity {
        val intent = Intent(app, OrderDetailActivity::class.java)
        // Int values go to the Int overload of putExtra; any other value is cast to String, so
        // every extra must be an Int or a String or the cast throws.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        // setup() takes the activity through create, start and resume, which begins its load
        // before the test starts waiting.
        return Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun orderDetailShowsTheOrderAndOpensItsTracking() {
        val orderId = AccountFixtures.placeOrder()
        val activity = detail("orderId" to orderId, "isDiningOrOrder" to "Order")
        // The status text is filled only when the order has loaded, so the checks below wait on it
        // first.
        waitFor("the order") { activity.text(R.id.txvOrderStatus) == "Pending" }
        assertEquals("Order #ORD-$orderId", activity.text(R.id.txvOrderId))
        assertEquals("Cash on Delivery", activity.text(R.id.txvPaymentMethodName))
        assertEquals("Ring twice", activity.text(R.id.txvtxvOrderNoteVal))
        assertEquals(1, activity.count(R.id.rcvOrderItems))
        val items = activity.findViewById<RecyclerView>(R.id.rcvOrderItems)
        // findViewHolderForAdapterPosition returns null until the list has been laid out, which is
        // why the list is laid out before row 0 is read.
        CatalogueFixtures.layOut(items)
        assertEquals("Qty: 5", (items.findViewHolderForAdapterPosition(0) as OrderProductVH).orderItemQuantity!!.text.toString())
        // An order shows the delivery row, unlike the dining bill below, and its 100 is part of
        // the total: 5 × 40 = 200, plus 10% service is 220, plus 13% VAT on that (28.6) is 248.6,
        // plus 100 is 348.6.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rllDeliveryCharge).visibility)
        // 5 teas at 40, 10% service charge, 13% VAT, delivery 100
        assertEquals("Rs. 348.6", activity.text(R.id.txvGrandPrice))
        // A click on this button is expected to start OrderTrackActivity for the same order, as
        // the next three lines check.
        activity.findViewById<View>(R.id.btnReorderOrder).performClick()
        val track = nextStarted(activity)
        assertEquals(OrderTrackActivity::class.java.name, track.component!!.className)
        assertEquals(orderId, track.getIntExtra("orderId", 0))
    }

    @Test
    fun diningDetailShowsTheBill() {
        // The bill is chosen by diningId and the value "dining" in place of an orderId and
        // "Order".
        val activity = detail("diningId" to 9001, "isDiningOrOrder" to "dining")
        waitFor("the dining bill") { activity.text(R.id.txvBillId) == "Bill No: DIN-9001" }
        assertEquals("Durbar Marg", activity.text(R.id.txvOutletValue))
        assertEquals("Items (2)", activity.text(R.id.txvTitleProducts))
        assertEquals(2, activity.count(R.id.rcvOrderItems))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rllDeliveryCharge).visibility)
        assertEquals("Dining Detail", activity.title.toString())
    }

    @Test
    fun trackingShowsTheStatusAndItsTimeline() {
        val orderId = AccountFixtures.placeOrder()
        // The server's shop is locked while it is changed, because the server reads it on its own
        // threads. The intent below still says "Pending", so "Processing" on screen can only have
        // come from the server.
        synchronized(server.shop) { server.shop.advanceOrder(orderId, "Processing") }
        val intent = Intent(app, OrderTrackActivity::class.java).putExtra("orderId", orderId)
            .putExtra("orderNumber", "ORD-$orderId").putExtra("orderStatus", "Pending")
        val activity = Robolectric.buildActivity(OrderTrackActivity::class.java, intent).setup().get()
        waitFor("the status") { activity.text(R.id.txvOrderInTransit) == "Processing" }
        assertEquals("Order #ORD-$orderId", activity.text(R.id.txvOrderNameTitle))
        // Pending, Placed, Processing, Ready for Delivery, Delivering, Delivered
        assertEquals(6, activity.count(R.id.rcvOrderStatusTrack))
        assertEquals("Cash on Delivery", activity.text(R.id.txvSelectedPayentMethod))
    }
}
