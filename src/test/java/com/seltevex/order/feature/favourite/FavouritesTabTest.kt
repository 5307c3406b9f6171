package com.seltevex.order.feature.favourite

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.R
import com.seltevex.order.feature.catalogue.CatalogueFixtures
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.checkout.ShopFixtures
import com.seltevex.order.feature.checkout.ShopFixtures.await
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.shared.adapter.FavoriteListAdapter
import com.seltevex.order.feature.shared.viewholder.ProductsVH
import com.seltevex.order.server.Cart
import com.seltevex.order.server.Favourite
import com.seltevex.order.server.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The favourites tab (E1-E3) and its cart buttons (D21-D23), for a logged-in user, in
 * MainActivity's pager.
 */
@RunWith(RobolectricTestRunner::class)
class FavouritesTabTest {
    private lateinit var user: User
    private lateinit var cart: Cart
    private lateinit var main: MainActivity
    private lateinit var tab: FavouriteFragment
    private val list get() = tab.requireView().findViewById<RecyclerView>(R.id.rcvFavorite)
    private val adapter get() = list.adapter as FavoriteListAdapter
    /**
     * Product ids of the listed favourites; entries without a product are skipped.
     */
    private val shown get() = adapter.favoriteProdList.mapNotNull { it?.product?.id }
    private val cartLines get() = cart.lines.toList()

    @Before
    fun setUp() = AppTestSupport.pointAppAtServer()

    /** Opens the tab for a new user whose favourites are [productIds], the last one added first in the list. */
    private fun openFavourites(vararg productIds: Int) {
        user = ShopFixtures.newUser("fav")
        // Added under the shop lock, as the fixtures add everything; the tab lists them newest
        // first.
        synchronized(server.shop) { productIds.forEach { server.shop.favourites.add(Favourite(server.shop.nextId(), user.id, it)) } }
        cart = ShopFixtures.newCart(user)
        ShopFixtures.signIn(user)
        // the splash screen keeps the user's cart in the database too
        CatalogueFixtures.refreshCartInDb("Bearer " + CatalogueFixtures.db.appDao().getLoginResponseFromDb().await().accessToken)
        main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        tab = main.supportFragmentManager.fragments.filterIsInstance<FavouriteFragment>().single()
        // The first page holds at most 20 favourites.
        await("the favourites") { shown.size == minOf(productIds.size, 20) }
    }

    /**
     * Without a measure and layout the list creates no rows, so findViewHolderForAdapterPosition
     * finds nothing.
     */
    private fun layOut(height: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, height)
    }

    /** The row at [position], laid out with its listeners bound. */
    private fun row(position: Int): ProductsVH {
        // 6000 pixels is tall enough to lay out every row these tests use.
        layOut(6000)
        return list.findViewHolderForAdapterPosition(position) as ProductsVH
    }

    private fun addFirstRowToCart() {
        row(0).lnlAddToCart!!.performClick()
        // Waits for both the server's cart line and the row's quantity, so later clicks act on a
        // bound row.
        await("the product in the cart") { cartLines.size == 1 && row(0).txvCartQuantity!!.text.toString() == "1" }
    }

    // E1: the user's favourites, newest first; an empty list shows the no-favourites view
    @Test
    fun showsTheUsersFavourites() {
        openFavourites(101, 105)
        assertEquals(listOf(105, 101), shown)
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/favourite?") })

        synchronized(server.shop) { server.shop.favourites.removeAll { it.userId == user.id } }
        tab.onRefresh()
        await("the no-favourites view") { tab.requireView().findViewById<View>(R.id.rllNoFav).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
    }

    // E2: 21 favourites come as a page of 20 with a footer; scrolling to the end appends the last one
    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // Products cycle through 101..108, so the first added is 101 and, newest first, it ends up
        // last on the second page.
        openFavourites(*IntArray(21) { 101 + it % 8 })
        // 20 favourites and the footer also make 21 items.
        assertEquals(21, adapter.itemCount) // 20 rows and the loading footer
        layOut(800)
        // Scrolling to the footer between two layouts is what triggers loading the next page.
        list.scrollToPosition(20)
        layOut(800)
        // Still 21 items, because the 21st favourite takes the footer's place.
        await("the second page") { adapter.itemCount == 21 && adapter.favoriteProdList.last()?.product?.id == 101 }
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/favourite?") && "page=2" in it })
    }

    // E3: the heart removes the favourite on the server and the list reloads without it
    @Test
    fun heartRemovesTheFavourite() {
        openFavourites(101, 105)
        row(0).imvFavoritesRed!!.performClick()
        await("the list without cold coffee") { shown == listOf(101) }
        // The favourite is gone on the server too, not only from the list.
        assertEquals(listOf(101), server.shop.favourites.filter { it.userId == user.id }.map { it.productId })
    }

    // D21: add puts one of the first unit in the user's cart and the row shows it
    @Test
    fun addButtonPutsTheFavouriteInTheCart() {
        openFavourites(101)
        addFirstRowToCart()
        // 501 is product 101's first unit on the test server.
        assertEquals(listOf(Triple(101, 501, 1)), cartLines.map { Triple(it.productId, it.priceId, it.quantity) })
    }

    // D22: plus changes the quantity of the cart line
    @Test
    fun plusChangesTheQuantityInTheCart() {
        openFavourites(101)
        addFirstRowToCart()
        row(0).imvPlus!!.performClick()
        await("two in the cart") { cartLines.singleOrNull()?.quantity == 2 }
        assertEquals("2", row(0).txvCartQuantity!!.text.toString())
    }

    // D23: minus at one removes the cart line and the row shows the add button again
    @Test
    fun minusAtOneRemovesTheFavouriteFromTheCart() {
        openFavourites(101)
        addFirstRowToCart()
        row(0).imvMinus!!.performClick()
        await("the cart line gone") { cartLines.isEmpty() }
        await("the add button back") { row(0).lnlAddToCart!!.visibility == View.VISIBLE }
    }
}
