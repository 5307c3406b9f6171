/*
 * Checks how a push's type and key pick the screen to open, both in MyFirebaseMessagingService and
 * in PushNotificationActivity. For the service, the notification it posts is found through the
 * NotificationManager shadow. Its content PendingIntent's saved Intent is then read back. For the
 * deep-link activity, the Intent it starts next is inspected. A category goes to MainActivity with
 * typeId, and an order goes to OrderDetailActivity with an int orderId. Any other type, or an
 * order with an empty key, goes to NotificationActivity.
 */
package com.seltevex.order.feature.start

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.notification.NotificationActivity
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.feature.pushnotification.PushNotificationActivity
import com.seltevex.order.feature.shared.services.firebase.MyFirebaseMessagingService
import com.seltevex.order.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages (A14) and the deep-link screen a tapped link opens (A15). */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Each test first points the app at the test server.
     */
    @Before
    fun setUp() = AppTestSupport.pointAppAtServer()

    /** A14: a data message becomes a notification opening its screen; a new token is kept. */
    @Test
    fun pushMessageShowsANotificationWithItsScreen() {
        // setupService creates the service and runs onCreate, so onMessageReceived can be called
        // directly.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Sends one message and returns the Intent its notification would open. It also checks
        // that the title and body are carried over.
        fun receive(vararg data: Pair<String, String>): Intent {
            val before = notifications.allNotifications
            service.onMessageReceived(RemoteMessage(mapOf(*data), RemoteMessage.Notification("Momo day", "20% off")))
            // Snapshotting the list beforehand isolates the notification this message produced.
            // single fails if the message posted none or more than one.
            val shown = notifications.allNotifications.single { it !in before }
            assertEquals("Momo day", shown.extras.getString(Notification.EXTRA_TITLE))
            assertEquals("20% off", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            // savedIntent is the Intent held by the notification's PendingIntent.
            return shadowOf(shown.contentIntent).savedIntent
        }
        // the same path with other values: a category, an order, anything else
        val category = receive("type" to "category", "key" to "11")
        assertEquals(MainActivity::class.java.name, category.component!!.className)
        // The category key stays a string extra: "11" arrives as typeId "11".
        assertEquals("11", category.getStringExtra("typeId"))
        val order = receive("type" to "order", "key" to "42")
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        // The key "42" becomes the int extra orderId 42. The default 0 would show that the extra
        // is missing.
        assertEquals(42, order.getIntExtra("orderId", 0))
        // Order screens opened from a push are tagged "notif" through fromActivity.
        assertEquals("notif", order.getStringExtra("fromActivity"))
        // A message with no key and a type other than category or order opens the notification
        // list.
        assertEquals(NotificationActivity::class.java.name, receive("type" to "general").component!!.className)
        // an order push without a usable key is still shown, opening the notifications
        assertEquals(NotificationActivity::class.java.name, receive("type" to "order", "key" to "").component!!.className)

        // A refreshed token is stored in preferences, where getFcmToken reads it back.
        service.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", PreferenceUtils.getFcmToken(app))
    }

    /** A15: a deep link's type and key open a category in the main screen, an order, or the notifications. */
    @Test
    fun deepLinkOpensItsScreen() {
        // Builds the deep-link activity from an ACTION_VIEW Intent with type and key extras.
        // Returns it with the Intent it starts.
        fun follow(type: String, key: String): Pair<PushNotificationActivity, Intent> {
            val link = Robolectric.buildActivity(PushNotificationActivity::class.java,
                Intent(Intent.ACTION_VIEW).putExtra("type", type).putExtra("key", key)).setup().get()
            return link to nextStarted(link)
        }
        // The category link hands MainActivity both type and typeId, then finishes itself.
        val (fromCategory, main) = follow("category", "11")
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("11", main.getStringExtra("typeId"))
        assertEquals("category", main.getStringExtra("type"))
        assertTrue(fromCategory.isFinishing)

        val (_, order) = follow("order", "42")
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals(42, order.getIntExtra("orderId", 0))

        // A type that has no route and an order with an empty key both fall back to
        // NotificationActivity.
        val (_, list) = follow("products", "")
        assertEquals(NotificationActivity::class.java.name, list.component!!.className)
        val (_, noOrder) = follow("order", "")
        assertEquals(NotificationActivity::class.java.name, noOrder.component!!.className)
    }
}
