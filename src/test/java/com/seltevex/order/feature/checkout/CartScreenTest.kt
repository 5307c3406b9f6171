/*
 * Robolectric tests drive the cart screen, OrderActivity, against the shared test server. They
 * list the cart online and from the local database offline, change and remove lines, and go on to
 * checkout. They also log in or sign up from the cart and follow its links. openGuestCart sets up
 * most tests: it creates a server cart with no user, saves its number as the app's cart number,
 * signs in as a guest and waits until the screen lists one row per line. Results are checked on
 * screen, on the server's Cart object and in the request log.
 */
package com.seltevex.order.feature.checkout

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.feature.checkout.ShopFixtures.await
import com.seltevex.order.R
import com.seltevex.order.feature.catalogue.CatalogueFixtures
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.order.OrderActivity
import com.seltevex.order.feature.webview.WebViewActivity
import com.seltevex.order.server.Cart
import com.seltevex.order.database.room.AppDatabase
import io.reactivex.schedulers.Schedulers
import com.seltevex.order.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The cart screen (OrderActivity): jobs D24-D30, B2, B3. */
@RunWith(RobolectricTestRunner::class)
class CartScreenTest {
    private val twoMomos = Triple(101, 501, 2)   // 2 x 120
    private val tea = Triple(102, 503, 1)        // 1 x 180

    @Before
    fun setUp() = AppTestSupport.pointAppAtServer()

    /**
     * Order matters: the cart number and the guest session are set before the activity is built
     * and set up.
     */
    private fun openGuestCart(vararg lines: Triple<Int, Int, Int>): Pair<OrderActivity, Cart> {
        val cart = ShopFixtures.newCart(null, *lines)
        PreferenceUtils.saveCartNumberToPreference(app, cart.cartNumber)
        ShopFixtures.signIn(null)
        val activity = Robolectric.buildActivity(OrderActivity::class.java, Intent()).setup().get()
        // Waits for one listed row per line passed in; with twoMomos and tea that is 2.
        await("the cart rows") { activity.cartProductList.size == lines.size }
        return activity to cart
    }

    /** D24: the guest cart is loaded from the server and listed with its count and total. */
    @Test
    fun viewCart() {
        val (activity, cart) = openGuestCart(twoMomos, tea)
        val rows = activity.findViewById<RecyclerView>(R.id.rcvMyOrder).adapter!!.itemCount
        assertTrue(rows >= 2)   // two products, then the offer row
        // Two products give the item_count string for 2.
        assertEquals(app.getString(R.string.item_count, 2), ShopFixtures.text(activity, R.id.txvItemCount))
        // 2 x 120 + 1 x 180 = 420, prefixed with the screen's currency.
        assertEquals("${activity.currency} 420", ShopFixtures.text(activity, R.id.txvTotalPrice))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rllCartLayout).visibility)
        // Reads the cart the screen saved to Room on an io thread, with an RxJava test observer
        // collecting the result.
        val saved = AppDatabase.getAppDatabase(app)!!.appDao().getCartResponseFromDb().subscribeOn(Schedulers.io()).test()
        // Done once the read has produced a value or an error. single below then fails on an
        // error, on no value or on more than one.
        await("the saved cart") { saved.valueCount() + saved.errorCount() > 0 }
        // The saved cart is the server cart just loaded.
        assertEquals(cart.id, saved.values().single().id)
    }

    /** D24 offline: the cart saved in the database is shown, also before any offers were cached. */
    @Test
    fun viewCartOffline() {
        val cart = ShopFixtures.newCart(null, twoMomos, tea)
        PreferenceUtils.saveCartNumberToPreference(app, cart.cartNumber)
        ShopFixtures.signIn(null)
        // The cart is written to the database while the network still counts as up.
        CatalogueFixtures.refreshCartInDb()
        // With no active network info the device reports no connection, so the rows shown must
        // come from the saved cart.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(OrderActivity::class.java, Intent()).setup().get()
        await("the saved cart rows") { activity.cartProductList.size == 2 }
        assertEquals("${activity.currency} 420", ShopFixtures.text(activity, R.id.txvTotalPrice))
    }

    /** D24 offline with no saved cart: place order counts the amount as 0 and opens no checkout. */
    @Test
    fun placeOrderOfflineWithNoSavedCart() {
        // A guest session with no cart created for it.
        ShopFixtures.signIn(null)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(OrderActivity::class.java, Intent()).setup().get()
        // Idling the main looper runs the tasks the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btnPlaceOrder).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No activity was started, so no checkout opened.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** D25: a new quantity is sent to the server and the total follows. */
    @Test
    fun changeQuantity() {
        val (activity, cart) = openGuestCart(twoMomos, tea)
        val momo = activity.cartProductList.indexOfFirst { it.product?.id == 101 }
        // Quantity 3 for the momo row: 3 x 120 + 180 = 540.
        activity.onCartUpdate(momo, 3, 2)
        await("the new total") { ShopFixtures.text(activity, R.id.txvTotalPrice) == "${activity.currency} 540" }
        // The server's Cart object is read directly; its momo line now holds 3.
        assertEquals(3, cart.lines.first { it.productId == 101 }.quantity)
    }

    /** D26: quantity 0 (the swipe takes the same call) removes the line on the server and on screen. */
    @Test
    fun removeItem() {
        val (activity, cart) = openGuestCart(twoMomos, tea)
        // Quantity 0 removes the line rather than keeping it at zero.
        activity.onCartUpdate(activity.cartProductList.indexOfFirst { it.product?.id == 101 }, 0, 2)
        await("the line to go") { activity.cartProductList.size == 1 }
        // Only the tea line remains on the server.
        assertEquals(listOf(102), cart.lines.map { it.productId })
        assertEquals(app.getString(R.string.item_count, 1), ShopFixtures.text(activity, R.id.txvItemCount))
    }

    /** D28: a logged-in user goes on to checkout with the cart; a guest gets the login sheet. */
    @Test
    fun proceedToCheckout() {
        // A guest cart first: place order must open the login sheet instead of checkout.
        val (guestScreen, _) = openGuestCart(twoMomos)
        guestScreen.findViewById<View>(R.id.btnPlaceOrder).performClick()
        await("the login sheet") { guestScreen.loginbottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }

        // Then a signed-in user with their own cart, on a new OrderActivity.
        val user = ShopFixtures.newUser("d28")
        val cart = ShopFixtures.newCart(user, twoMomos)
        ShopFixtures.signIn(user)
        val activity = Robolectric.buildActivity(OrderActivity::class.java, Intent()).setup().get()
        await("the user's cart") { activity.cartProductList.size == 1 }
        activity.findViewById<View>(R.id.btnPlaceOrder).performClick()
        val next = AppTestSupport.nextStarted(activity)
        assertEquals(CheckoutActivity::class.java.name, next.component!!.className)
        // The checkout intent carries the loaded cart as a Parcelable extra named cartResponse,
        // with the server cart's id.
        assertEquals(cart.id, next.getParcelableExtra<com.seltevex.order.feature.shared.model.response.CartResponse>("cartResponse")!!.id)
    }

    /** B2: logging in from the cart's sheet keeps the guest cart, now the user's. */
    @Test
    fun logInFromCart() {
        val user = ShopFixtures.newUser("b2")
        val (activity, cart) = openGuestCart(twoMomos)
        // Place order opens the login sheet, whose email and password fields are filled next.
        activity.findViewById<View>(R.id.btnPlaceOrder).performClick()
        activity.findViewById<EditText>(R.id.edtEmailOrPhone).setText(user.email)
        activity.findViewById<EditText>(R.id.edtPassword).setText("secret123")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        // The cart counts as passed on only once the server's cart has the user's id and the app
        // records a logged-in state.
        await("the guest cart to pass to the user") { cart.userId == user.id && PreferenceUtils.getLoggedInStatus(app) == true }
        // The request log shows the cart/associate call was made.
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/cart/associate") })
    }

    /** B3: the quick sign-up sheet makes an account that takes over the guest cart. */
    @Test
    fun guestSignUpFromCart() {
        val (activity, cart) = openGuestCart(twoMomos)
        activity.findViewById<View>(R.id.txvSignUp).performClick()
        // The email and phone are built from the cart id, so each run signs up a new account.
        val email = "guest${cart.id}@example.com"
        activity.findViewById<EditText>(R.id.edtFirstNameGuestSignUp).setText("Ram")
        activity.findViewById<EditText>(R.id.edtLastNameGuestSignUp).setText("Thapa")
        activity.findViewById<EditText>(R.id.edtEmailOrPhoneSignUp).setText(email)
        // 97 followed by the last eight digits of 10000000 + cart id: id 42 gives 10000042, so the
        // phone is 9710000042.
        activity.findViewById<EditText>(R.id.edtPhoneNum).setText("97${(10000000 + cart.id).toString().takeLast(8)}")
        activity.findViewById<EditText>(R.id.edtPasswordCreateProfile).setText("secret123")
        activity.findViewById<View>(R.id.btnContinueCreateProfile).performClick()
        await("the new account") { server.shop.users.any { it.email == email } && PreferenceUtils.getLoggedInStatus(app) == true }
        // The guest cart's owner is now the new account.
        assertEquals(server.shop.user(email).id, cart.userId)
    }

    /** D29: the privacy link opens the configured page in the web view. */
    @Test
    fun privacyPolicyFromCart() {
        val (activity, _) = openGuestCart(twoMomos)
        activity.findViewById<View>(R.id.txvPrivacyPolicy).performClick()
        val next = AppTestSupport.nextStarted(activity)
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        // The URL handed to the web view is the server config's privacyPolicy value.
        assertEquals(server.shop.config.get("privacyPolicy").asString, next.getStringExtra("webViewUrl"))
    }

    /** D30: continue shopping goes back to the main screen; the cart alert can be dismissed. */
    @Test
    fun continueShopping() {
        val (activity, _) = openGuestCart(twoMomos)
        // Dismissing hides the cart-change alert at once, with no wait.
        activity.findViewById<View>(R.id.txvAlertDismiss).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.alert_cart_change).visibility)
        activity.findViewById<View>(R.id.btnContinueSHopping).performClick()
        val next = AppTestSupport.nextStarted(activity)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // MainActivity is asked to hide its loading through the hideLoading extra.
        assertTrue(next.getBooleanExtra("hideLoading", false))
    }
}
