/*
 * Robolectric tests drive the product detail sheet that MainActivity shows: its related-products
 * list and paging, the quantity change for a line already in the cart, and the favourite heart for
 * a signed-in user. Each test opens a fresh MainActivity through sheetFor. That helper waits until
 * the tagged ProductDetailFragment has a view and has loaded the expected product. The tests then
 * click views found by id and wait until the shared test server and the local database reflect the
 * action. The server's shop state is read under its lock because the server changes it on other
 * threads.
 */
package com.seltevex.order.feature.catalogue

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.catalogue.CatalogueFixtures.db
import com.seltevex.order.feature.catalogue.CatalogueFixtures.putInCart
import com.seltevex.order.feature.checkout.ShopFixtures
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.server.Favourite
import com.seltevex.order.server.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The product detail sheet in MainActivity: related products (C18), quantity change (D2), favourite (E4, E5). */
@RunWith(RobolectricTestRunner::class)
class ProductDetailCartTest {
    /**
     * A cart number unique to this test instance, so carts made on the shared test server by
     * different tests don't mix.
     */
    private val cartNumber = "DETAILCART-${System.nanoTime()}"
    private lateinit var main: MainActivity

    @Before
    fun start() {
        CatalogueFixtures.startAsSplashDoes(cartNumber)
    }

    /**
     * Builds a new MainActivity on every call and stores it in main, which
     * relatedProductsPageAndOpen reads later to find the sheet that replaces this one. The first
     * wait needs the tagged fragment and its view, since find goes through requireView. The second
     * waits for the product fetched for productId, so callers get a sheet whose product is set.
     */
    private fun sheetFor(productId: Int, title: String): ProductDetailFragment {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        main.showFragment(null, productId)
        var sheet: ProductDetailFragment? = null
        waitFor("the sheet") { sheet = main.supportFragmentManager.findFragmentByTag("productDetailFragment") as? ProductDetailFragment; sheet?.view != null }
        waitFor("the product") { sheet!!.product?.title == title }
        return sheet!!
    }

    /**
     * requireView throws when the sheet has no view, so use this only after sheetFor's waits and
     * while the sheet is still shown.
     */
    private fun <T : View> ProductDetailFragment.find(id: Int): T = requireView().findViewById(id)

    /**
     * Creates a user tagged fav and logs that user's email in, so the heart calls act for a known
     * user id.
     */
    private fun signedIn(): User = ShopFixtures.newUser("fav").also { AppTestSupport.loginSeedUser(it.email) }

    /**
     * The product ids of this user's favourites, in the server's list order. Comparing with
     * listOf(102) therefore also rules out a duplicate favourite.
     */
    private fun favouritesOf(user: User) = synchronized(server.shop) { server.shop.favourites.filter { it.userId == user.id }.map { it.productId } }

    // C18: the other products of the category, ten a page; scrolling to the end brings the next page;
    // a tap opens that product in a new sheet
    @Test
    fun relatedProductsPageAndOpen() = CatalogueFixtures.withCopiesOf(107, 11) { copies ->
        val sheet = sheetFor(107, "Chicken Chowmein")
        // Recomputed on each call, so the waits below see rows appended by later pages.
        val ids = { sheet.relatedItemsList.mapNotNull { it.id } }
        waitFor("the related products") { ids().size == 10 }
        // Product 107's category holds 108 plus the 11 copies, 12 other products in all. The first
        // page of ten is 108 followed by the first nine copies.
        assertEquals(listOf(108) + copies.take(9), ids())
        val list = sheet.find<RecyclerView>(R.id.rcvRelatedItems)
        // A very wide exact size lays the list out up to its end, so it reaches its last row and
        // asks for page 2. The main looper is then advanced 1.6 seconds so that delayed work
        // posted meanwhile can run.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 20000, 600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        waitFor("the second page") { ids().size == 12 }
        // Page 2 brings the remaining two copies, so the list grows from 10 to 12 and its tail is
        // copies 10 and 11.
        assertEquals(copies.drop(9), ids().drop(10))
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/product/107/related?page=2") })
        // Laid out again so a view holder exists for position 0; findViewHolderForAdapterPosition
        // gives null for a position with no bound view.
        CatalogueFixtures.layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rllRecommendedProduct).performClick()
        // Tag lookup plus reference inequality: the related product opens a new fragment instance
        // under the same tag instead of reusing this sheet.
        waitFor("the related product's sheet") { main.supportFragmentManager.findFragmentByTag("productDetailFragment") !== sheet }
        val next = main.supportFragmentManager.findFragmentByTag("productDetailFragment") as ProductDetailFragment
        waitFor("Sel Roti") { next.view != null && next.product?.title == "Sel Roti" }
        // Position 0 held product 108, so the new sheet carries that id.
        assertEquals(108, next.productId)
    }

    // D2: for a product in the cart the sheet offers UPDATE; plus and UPDATE send the new quantity
    @Test
    fun sheetChangesTheQuantityInTheCart() {
        // The cart starts with one of product 102 at price id 503 before the sheet opens, so the
        // sheet loads a product already in the cart.
        putInCart(cartNumber, 102, 503, 1)
        val sheet = sheetFor(102, "Veg Steam Momo")
        val button = sheet.find<TextView>(R.id.btnAddToCart)
        // One unit at 180.
        waitFor("UPDATE") { button.text.toString() == "UPDATE Rs. 180" }
        sheet.find<ImageView>(R.id.imvPlus).performClick()
        assertEquals("2", sheet.find<EditText>(R.id.txvCartQuantityBottomSheet).text.toString())
        // Checked without waiting: the plus tap updates the quantity field and the button price
        // together, 2 x 180 = 360.
        assertEquals("UPDATE Rs. 360", button.text.toString())
        sheet.find<RelativeLayout>(R.id.rllAddToCartBtn).performClick()
        // The list must equal exactly one pair, so the click has to update the existing line
        // rather than add a second one.
        waitFor("the new quantity on the server") { server.shop.cartByNumber(cartNumber)!!.lines.map { it.productId to it.quantity } == listOf(102 to 2) }
        // The local Room copy of the cart must follow too. The condition reads the stored cart
        // afresh on each check, and a missing product list counts as empty.
        waitFor("the new quantity saved") {
            db.appDao().getCartResponseFromDb().await().cartProducts.orEmpty().map { it.product?.id to it.quantity } == listOf(102 to 2)
        }
    }

    // E4: the heart adds the product to the user's favourites
    @Test
    fun heartAddsToFavourites() {
        val user = signedIn()
        val sheet = sheetFor(102, "Veg Steam Momo")
        // A fresh user has no favourites, so the loaded product starts unmarked.
        assertEquals(false, sheet.product!!.isFavorite)
        sheet.find<ImageView>(R.id.imvFavorites).performClick()
        waitFor("the favourite on the server") { favouritesOf(user) == listOf(102) }
        waitFor("the sheet marked") { sheet.product!!.isFavorite == true }
        // single also checks that the server holds exactly one favourite for this user, and the
        // sheet must keep that favourite's server id.
        assertEquals(server.shop.favourites.single { it.userId == user.id }.id, sheet.product!!.favoriteId)
    }

    // E5: on a favourite the heart takes it off the user's favourites
    @Test
    fun heartRemovesFromFavourites() {
        val user = signedIn()
        // The favourite goes straight into the server's list under its lock, with an id from
        // nextId, before the sheet opens, so the product loads already marked.
        synchronized(server.shop) { server.shop.favourites.add(Favourite(server.shop.nextId(), user.id, 102)) }
        val sheet = sheetFor(102, "Veg Steam Momo")
        waitFor("the favourite shown") { sheet.product!!.isFavorite == true }
        sheet.find<ImageView>(R.id.imvFavorites).performClick()
        waitFor("the favourite gone from the server") { favouritesOf(user).isEmpty() }
        waitFor("the sheet unmarked") { sheet.product!!.isFavorite == false }
    }
}
