/*
 * Drives the payment web view and the static page screen against the test server. For payments,
 * redirect() opens WebViewActivity on a payment page, hands its WebViewClient a redirect it built
 * itself, waits for the activity to finish and returns the result string the activity set. The
 * payment test logs in and places an order first, then flips the order's paymentStatus on the
 * server to show the verdict follows the order and not the URL.
 */
package com.seltevex.order.feature.account

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.seltevex.order.AppTestSupport.loginSeedUser
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.staticpage.StaticPageActivity
import com.seltevex.order.feature.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The payment web view's redirects (H7) and a static page by its slug (H8). */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @Before
    fun setUp() = pointAppAtServer()

    /** Opens the web view on a payment page for [orderId] and lets it be redirected to [path]; the result it gives back. */
    private fun redirect(orderId: Int, path: String): String? {
        // The order id is passed as a String extra, along with the payment page URL and the title.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("webViewTitle", "Payment")
            .putExtra("webViewUrl", "${server.shopBaseUrl}pay/$orderId").putExtra("orderId", "$orderId")).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        // A hand-built main-frame GET redirect, so the client's redirect handling can be called
        // directly with the chosen URL.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(server.shopBaseUrl + path)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Gives the redirect to the client the activity installed, as if the page had navigated to
        // it.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
        // The result is known only once the activity finishes, which can follow a server check of
        // the order.
        waitFor("the web view to close") { activity.isFinishing }
        // The verdict is the paymentSuccessOrError extra of the activity's result intent.
        return shadowOf(activity).resultIntent.getStringExtra("paymentSuccessOrError")
    }

    @Test
    fun paymentRedirectsReportWhatTheOrderSays() {
        loginSeedUser()
        AccountFixtures.saveConfig()
        val orderId = AccountFixtures.placeOrder()
        // "success" in the URL alone is not trusted: the order (GET order/{id}) is still unpaid
        assertEquals("failure", redirect(orderId, "payment/$orderId/success"))
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/order/$orderId") })
        // once the gateway has taken the payment, the order says so
        synchronized(server.shop) { server.shop.orders.single { it.id == orderId }.json.addProperty("paymentStatus", "paid") }
        assertEquals("success", redirect(orderId, "payment/$orderId/success"))
        // A cancel path is reported as "failure" even though the order is now paid.
        assertEquals("failure", redirect(orderId, "payment/cancel"))
    }

    @Test
    fun staticPageIsLoadedBySlug() {
        val activity = Robolectric.buildActivity(StaticPageActivity::class.java,
            Intent().putExtra("slug", "about-us").putExtra("pageTitle", "About us")).setup().get()
        val content = activity.findViewById<TextView>(R.id.txvPageContent)
        waitFor("the page") { content.text.isNotEmpty() }
        // The page's parts come back joined by blank lines, in the order shown.
        assertEquals("About Dalle\n\nDurbar Marg, Kathmandu\n\n01-4000000\n\nhello@shop.example", content.text.toString())
        assertEquals("About us", activity.title.toString())
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/page/about-us") })
    }
}
