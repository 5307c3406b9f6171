package com.seltevex.order.feature.catalogue

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.server.CartLine
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the catalogue screens find when they open: what SplashActivity saved, and a guest cart of their own. */
object CatalogueFixtures {
    /**
     * A getter, so the database is looked up on each use; the !! fails if none is returned.
     */
    val db get() = AppDatabase.getAppDatabase(app)!!

    /**
     * Points the app at the server and saves what the splash screen saves before MainActivity:
     * the config and the cart (a fresh guest cart named [cartNumber], unless logged in).
     */
    fun startAsSplashDoes(cartNumber: String = "CAT-${System.nanoTime()}", loggedIn: Boolean = false) {
        AppTestSupport.pointAppAtServer()
        // The cart number is saved before the cart is fetched, so the GET asks for this cart.
        PreferenceUtils.saveCartNumberToPreference(app, cartNumber)
        // An empty bearer means the calls are made as a guest.
        var bearer = ""
        if (loggedIn) {
            AppTestSupport.loginSeedUser()
            // The token is read from the login response saved by loginSeedUser.
            bearer = "Bearer " + AppDatabase.getAppDatabase(app)!!.appDao().getLoginResponseFromDb().await().accessToken
        }
        val splash = SplashInteractor()
        // The config is fetched and saved before the cart, in the splash screen's order.
        splash.saveConfigResponseToDb(splash.getConfigs().await(), db).await()
        refreshCartInDb(bearer)
    }

    /** GET cart and save it, as the app does after each cart change. */
    fun refreshCartInDb(bearer: String = "") {
        val orders = OrderInteractor()
        orders.saveCartToDb(orders.getCart(bearer, 1, app).await(), db).await()
    }

    /** Puts [quantity] of product [productId] (size [priceId]) in guest cart [cartNumber] on the server, then GET cart and save. */
    fun putInCart(cartNumber: String, productId: Int, priceId: Int, quantity: Int) {
        val shop = AppTestSupport.server.shop
        // Written under the shop's lock; nextId gives the new line its own id.
        synchronized(shop) { shop.cartByNumber(cartNumber)!!.lines.add(CartLine(shop.nextId(), productId, priceId, quantity, null)) }
        // The saved cart is refreshed so it matches the server.
        refreshCartInDb()
    }

    /** Lays [list] out on a tall screen so that its rows exist. */
    fun layOut(list: RecyclerView) {
        // Exact specs of 480 by 6000 pixels, so every row of a short list is created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 6000)
    }

    /** Scrolls [list] to its last row as a user does; a next page that this asks for goes out 1.5 s later. */
    fun scrollToTheEnd(list: RecyclerView) {
        // Assumes a non-empty adapter; an empty one would give position -1.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        layOut(list)
        // 1600 ms covers the 1.5 s delay before the next page is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
    }

    /**
     * Runs [block] with [count] copies of product [like] on the server (same category, brand and
     * price; listed in collection [appCategoryId] too when given), and takes them away after.
     */
    fun withCopiesOf(like: Int, count: Int, appCategoryId: Int? = null, block: (ids: List<Int>) -> Unit) {
        val shop = AppTestSupport.server.shop
        // The collection's product id array, or null when no collection is given; first throws if
        // the id is not there.
        val listed = appCategoryId?.let { id -> shop.appCategories.first { it.get("id").asInt == id }.getAsJsonArray("productIds") }
        val copies = synchronized(shop) {
            val original = shop.product(like)!!
            (1..count).map { n ->
                original.deepCopy().apply { addProperty("id", shop.nextId()); addProperty("title", "${original.get("title").asString} $n") }
            }.also { shop.products.addAll(it); it.forEach { c -> listed?.add(c.get("id")) } }
        }
        // The copies are removed in finally, so later tests see the catalogue as it was even when
        // the block fails.
        try {
            block(copies.map { it.get("id").asInt })
        } finally {
            synchronized(shop) { shop.products.removeAll(copies); copies.forEach { listed?.remove(it.get("id")) } }
        }
    }
}
