package com.seltevex.order.feature.checkout

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.google.gson.JsonParser
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.server.Address
import com.seltevex.order.server.Cart
import com.seltevex.order.server.CartLine
import com.seltevex.order.server.User
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the cart, checkout and address screen tests share: fresh users, carts and addresses on the server. */
object ShopFixtures {
    /** A new user on the server (password secret123), so tests don't share a cart. */
    fun newUser(name: String): User = synchronized(server.shop) {
        // Name, email and username carry the id, so every call makes a distinct user. The phone is
        // "98" plus the last eight digits of 10000000 + id, e.g. id 7 gives 9810000007.
        val id = server.shop.nextId()
        User(id, "$name$id@example.com", "$name$id", "Test", name, "98${(10000000 + id).toString().takeLast(8)}",
            "secret123", null, 0, 0, true, "2024-01-01 00:00:00").also { server.shop.users.add(it) }
    }

    /** A cart in Kathmandu with [lines] as (productId, priceId, quantity), a guest's when [user] is null. */
    fun newCart(user: User?, vararg lines: Triple<Int, Int, Int>): Cart = synchronized(server.shop) {
        // Two nextId calls give the cart id and a guest number different from it.
        Cart(server.shop.nextId(), "GUEST-${server.shop.nextId()}", user?.id, 1).also { cart ->
            lines.forEach { (p, price, q) -> cart.lines.add(CartLine(server.shop.nextId(), p, price, q, null)) }
            server.shop.carts.add(cart)
        }
    }

    /**
     * An address for [user] near Kathmandu, the default one unless [default] is false.
     */
    fun newAddress(user: User, title: String, default: Boolean = true): Address = synchronized(server.shop) {
        val id = server.shop.nextId()
        Address(id, user.id, JsonParser.parseString("""{"id":$id,"title":"$title","latitude":"27.71","longitude":"85.32",
            "isDefault":$default,"customer":"Test User","contactNo":"9800000009","address":"$title street, Kathmandu"}""")
            .asJsonObject).also { server.shop.addresses.add(it) }
    }

    /** Logs [user] in and keeps the config in the database, as the splash screen does before any screen opens. */
    fun signIn(user: User?) {
        user?.let { AppTestSupport.loginSeedUser(it.email) }
        // both answer on the main thread, so the main looper is kept going while they run
        val config = SplashInteractor().getConfigs().test()
        // An error also ends the wait, and single() then fails because no value came.
        AppTestSupport.waitFor("the config") { config.valueCount() + config.errorCount() > 0 }
        val saved = SplashInteractor().saveConfigResponseToDb(config.values().single(), AppDatabase.getAppDatabase(app))
            .subscribeOn(Schedulers.io()).test()
        AppTestSupport.waitFor("the config saved") { saved.valueCount() + saved.errorCount() > 0 }
        saved.assertNoErrors()
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** AppTestSupport.waitFor, telling on timeout the last toast and requests. */
    fun await(what: String, cond: () -> Boolean) = try {
        // the clock moves on too, for bottom-sheet animations and buttons disabled for a while
        AppTestSupport.waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); cond() }
    } catch (e: AssertionError) {
        // Rethrown with the latest toast and the last six requests, which usually tell why the
        // screen never got there.
        throw AssertionError("$what; toast: ${ShadowToast.getTextOfLatestToast()}; requests: ${server.requestLog.takeLast(6)}")
    }
}
