/*
 * Drives the app's interactors, with their Retrofit and Room layers, against one ShopServer that
 * the companion starts before the first test and stops after the last. Before each test the shop
 * and analytics base-URL system properties point at that server and RetrofitHelper is rebuilt;
 * afterwards the old values return and the helper is rebuilt again. Each call's Single is blocked
 * on for at most 20 seconds and checked by its value or by the message of its one error. Server
 * state such as closed warehouses outlives a test, so the test that closes one reopens it in a
 * finally block.
 */
package com.seltevex.order.network

import android.app.Activity
import android.view.View
import com.seltevex.order.AppTestSupport
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.checkout.CheckoutInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.feature.shared.repository.CartRepository
import com.seltevex.order.server.ShopServer
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/**
 * The app's interactors and repositories against the server replacement: login and token refresh,
 * guest and user carts, cart lines and totals, coupons, and the messages the error paths give.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Holds each property's previous value, null where it was unset, so restore can tell clearing
     * from resetting.
     */
    private val saved = mutableMapOf<String, String?>()

    /**
     * The timeout makes a chain that never answers fail with a TimeoutException after 20 seconds
     * instead of hanging the test.
     */
    private fun <T> Single<T>.get(): T = timeout(20, TimeUnit.SECONDS).blockingGet()

    /**
     * single() throws unless exactly one error was recorded, so a success, or no answer within 20
     * seconds, fails the test here.
     */
    private fun <T> Single<T>.error(): String? = test().awaitDone(20, TimeUnit.SECONDS).errors().single().message

    /**
     * Returns the access token with its Bearer prefix, the form the interactors take as their
     * token argument.
     */
    private fun login(): String =
        "Bearer " + MainInteractor().doLogin(LoginRequest(username = "sita@example.com", password = "secret123")).get().accessToken

    private fun item(productId: Int, priceId: Int, quantity: Int) = AddToCartRequest(productId, priceId, quantity.toString())

    /** The app reads its base URL when RetrofitHelper is built: point it here, and back afterwards. */
    @Before
    fun pointAppAtServer() {
        AppTestSupport.freshDatabase()
        // These must be set before RetrofitHelper.init below reads them; that order is what makes
        // the app talk to this server.
        mapOf("shop.baseUrl" to server.shopBaseUrl, "analytics.baseUrl" to server.analyticsBaseUrl).forEach { (k, v) ->
            saved[k] = System.getProperty(k)
            System.setProperty(k, v)
        }
        RetrofitHelper.init(context)
        // getSubscription observes on the main thread, which the blocked test thread is
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Every test starts in warehouse 1, the one the guest-cart test expects the app to be
        // switched back to.
        PreferenceUtils.saveWarehouseId(1, context)
    }

    @After
    fun restore() {
        // System.setProperty rejects a null value, so a property that was absent before is cleared
        // instead.
        saved.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
        RetrofitHelper.init(context)
        RxAndroidPlugins.reset()
    }

    // A17: every authenticated chain's token step
    @Test
    fun loginIsSavedAndAnExpiredTokenIsRefreshedAndSaved() {
        val login = MainInteractor().doLogin(LoginRequest(username = "sita@example.com", password = "secret123")).get()
        val db = AppDatabase.getAppDatabase(context)
        // With issuedTime 0 the stored token looks issued at the epoch, so getToken below has to
        // refresh it rather than return it.
        MainInteractor().saveloginResponseToDb(login.copy(issuedTime = 0), db).subscribeOn(Schedulers.io()).get()
        PreferenceUtils.saveLoggedInStatus(context, true)

        // getToken needs an activity and a view; setup() drives a plain Activity through creation
        // so both exist.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val token = MainInteractor().getToken(AppDatabase.getAppDatabase(context), context, EventLogs(), activity,
            View(activity), "Test").get()

        assertNotEquals(login.accessToken, token)
        // The refresh is written back: the stored access token is the new one and the refresh
        // token is replaced too.
        val stored = AppDatabase.getAppDatabase(context)!!.appDao().getLoginResponseFromDb().subscribeOn(Schedulers.io()).get()
        assertEquals(token, stored.accessToken)
        assertNotEquals(login.refreshToken, stored.refreshToken)
        assertEquals(true, PreferenceUtils.getLoggedInStatus(context))
        // The old token is gone, the new one opens the user's cart
        assertEquals("Session Expired! Please login to continue.", OrderInteractor().getCart("Bearer ${login.accessToken}", 1, context).error())
        assertTrue(OrderInteractor().getCart("Bearer $token", 1, context).get().id != null)
    }

    @Test
    fun guestCartGoesByCartNumberAndUserCartByToken() {
        // An empty token makes the interactors work on the guest cart named by this cart number.
        PreferenceUtils.saveCartNumberToPreference(context, "GUEST-B")
        CartInteractor().addProductToCart("", 1, item(104, 505, 1), context).get()
        val guest = OrderInteractor().getCart("", 1, context).get()
        assertEquals("GUEST-B", guest.cartNumber)
        assertEquals(listOf(104), guest.cartProducts!!.map { it.product?.id })

        // The logged-in user's cart is a different cart, and the product added as guest is not in
        // it.
        val user = OrderInteractor().getCart(login(), 1, context).get()
        assertNotEquals(guest.id, user.id)
        assertTrue(user.cartProducts!!.none { it.product?.id == 104 })

        // The guest cart holds Kathmandu's items: asking for Pokhara switches the app back to Kathmandu
        PreferenceUtils.saveWarehouseId(2, context)
        // Warehouse 2 does not match the guest cart's items, so getCart fails with this message
        // and puts warehouse 1 back in preferences.
        assertEquals("warehouse change", OrderInteractor().getCart("", 2, context).error())
        assertEquals(1, PreferenceUtils.getWarehouseIdFromPref(context))
    }

    @Test
    fun cartProductAddUpdateDeleteAndTotals() {
        PreferenceUtils.saveCartNumberToPreference(context, "GUEST-C")
        // Two of price 501 at 240 means a unit price of 120; updating to 3 gives 3 × 120 = 360.
        val added = CartInteractor().addProductToCart("", 1, item(101, 501, 2), context).get()
        assertEquals(2, added.quantity)
        assertEquals(240.0, added.price!!, 0.001)

        val updated = CartInteractor().updateCartProduct("", 1, added.id!!, AddToCartRequest(quantity = "3"), context).get()
        assertEquals(360.0, updated.price!!, 0.001)
        val cart = OrderInteractor().getCart("", 1, context).get()
        assertEquals(360.0, cart.orderAmount!!, 0.001)
        assertEquals(36.0, cart.serviceCharge!!, 0.001)   // 10 % service
        assertEquals(51.48, cart.taxAmount!!, 0.001)      // 13 % of 396
        // Pickup total is 360 + 36 + 51.48 = 447.48; the full total adds the 100 delivery charge
        // for 547.48.
        assertEquals(447.48, cart.pickupTotal!!, 0.001)
        assertEquals(100.0, cart.deliveryCharge!!, 0.001)
        assertEquals(547.48, cart.total!!, 0.001)

        assertEquals("Cart product deleted successfully.", CartInteractor().deleteCartProduct("", added.id!!, context).get())
        val empty = OrderInteractor().getCart("", 1, context).get()
        assertTrue(empty.cartProducts!!.isEmpty())
        // With no products the total is 0, with no delivery charge left in it.
        assertEquals(0.0, empty.total!!, 0.001)
    }

    @Test
    fun couponIsAcceptedOrRefused() {
        val token = login()
        CartInteractor().addProductToCart(token, 1, item(101, 502, 3), context).get()
        val cart = OrderInteractor().getCart(token, 1, context).get()

        val coupon = CheckoutInteractor().checkCouponCode(token, cart.id!!, "DALLE10").get()
        // The coupon takes 10 % of the order amount, capped at 100: an order of 500 gets 50 off,
        // one of 1500 gets 100; subTotal is the amount minus that.
        val discount = minOf(cart.orderAmount!! * 0.1, 100.0)
        assertEquals(discount, coupon.couponDiscount!!.toDouble(), 0.001)
        assertEquals(cart.orderAmount!! - discount, coupon.subTotal!!, 0.001)
        assertEquals("This promo code has expired.", CheckoutInteractor().checkCouponCode(token, cart.id!!, "OLD5").error())
    }

    @Test
    fun errorsMapToTheRepositoriesMessages() {
        PreferenceUtils.saveCartNumberToPreference(context, "GUEST-E")
        // A token the server does not know gets the same message as an expired one.
        assertEquals("Session Expired! Please login to continue.", OrderInteractor().getCart("Bearer unknown", 1, context).error())
        // A 500 answer on a faulted route comes back as the generic server message.
        server.faults["GET cart"] = 500
        assertEquals("Error in Server", OrderInteractor().getCart("", 1, context).error())
        server.faults["POST cart-product"] = 500
        assertEquals("Error in Server", CartInteractor().addProductToCart("", 1, item(101, 501, 1), context).error())

        // Error bodies: the first error's message; code 100 (city closed) gets "400" appended
        assertEquals("The user credentials were incorrect.",
            MainInteractor().doLogin(LoginRequest(username = "sita@example.com", password = "wrong")).error())
        // Price id 999 is no size of product 101, so the server's error names the product.
        assertEquals("Please choose a size of Chicken Steam Momo.",
            CartInteractor().addProductToCart("", 1, item(101, 999, 1), context).error())
        assertEquals("Cart product not found.", CartInteractor().deleteCartProduct("", 999999, context).error())
        server.shop.closedWarehouses.add(3)
        try {
            assertEquals("Sorry, Chitwan is currently closed.400", OrderInteractor().getCart("", 3, context).error())
        } finally {
            server.shop.closedWarehouses.remove(3)
        }
        // A body that is not JSON has no error to read, so getErrorMessage falls back to this
        // text.
        assertEquals("Something went wrong.", CartRepository().getErrorMessage("<html>"))
    }

    companion object {
        lateinit var server: ShopServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = ShopServer.start()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
