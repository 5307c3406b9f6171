package com.seltevex.order.feature.catalogue

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.brands.BrandsActivity
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.catalogue.CatalogueFixtures.db
import com.seltevex.order.feature.catalogue.CatalogueFixtures.putInCart
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.seeall.SeeAllActivity
import com.seltevex.order.feature.shared.model.response.AppCategory
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A brand's product list (C15, D3-D5) and a home collection's "see all" list (C16, D6-D8), as a guest. */
@RunWith(RobolectricTestRunner::class)
class BrandsAndSeeAllTest {
    /**
     * nanoTime makes the cart number unique per test, so carts on the shared server do not mix.
     */
    private val cartNumber = "BRANDS-${System.nanoTime()}"
    /**
     * Read fresh from the server on each use as (productId, quantity); the !! fails if the cart
     * does not exist.
     */
    private val lines get() = server.shop.cartByNumber(cartNumber)!!.lines.map { it.productId to it.quantity }
    /**
     * The request log is shared across tests, so tests compare counts before and after rather than
     * totals.
     */
    private fun requests(start: String) = server.requestLog.count { it.startsWith(start) }
    /**
     * The cart as saved in the database; no products gives an empty list.
     */
    private fun savedLines() = db.appDao().getCartResponseFromDb().await().cartProducts.orEmpty().map { it.product?.id to it.quantity }

    @Before
    fun start() {
        CatalogueFixtures.startAsSplashDoes(cartNumber)
    }

    private fun openBrand(): BrandsActivity = Robolectric.buildActivity(BrandsActivity::class.java,
        Intent().putExtra("brandId", 1).putExtra("brandTitle", "Dalle Kitchen")).setup().get().also { brand ->
        waitFor("the brand's products") { brand.brandProducts.isNotEmpty() }
    }

    private fun openSeeAll(): SeeAllActivity = Robolectric.buildActivity(SeeAllActivity::class.java,
        Intent().putExtra("appCategory", AppCategory().apply { id = 1; title = "Best Sellers" })).setup().get().also { page ->
        waitFor("the collection's products") { page.appCatProductList.isNotEmpty() }
    }

    private fun SeeAllActivity.ids() = appCatProductList.mapNotNull { it.id }

    // C15 (load, then refresh) and D3: the brand's products, with what the cart holds after a refresh;
    // quick add puts one in the cart
    @Test
    fun brandListsItsProductsRefreshesAndAdds() {
        // A baseline taken before opening, since earlier tests may have made the same request.
        val before = requests("GET /api/v4/product?page=1&brandId=1")
        val brand = openBrand()
        assertEquals("Dalle Kitchen", brand.title)
        assertEquals(listOf(101, 102, 103, 107, 108), brand.brandProducts.map { it.id })
        assertEquals(before + 1, requests("GET /api/v4/product?page=1&brandId=1"))
        // Added after the list has loaded, so the row shows the quantity only once the list is
        // refreshed.
        putInCart(cartNumber, 108, 510, 2)
        brand.onRefresh()
        // Row 4 is product 108.
        waitFor("the refreshed rows") { brand.brandProducts[4].cartQuantity == "2" }
        assertEquals(before + 2, requests("GET /api/v4/product?page=1&brandId=1"))
        // Row 1 is product 102.
        brand.onAddToCartClick(1)
        waitFor("the row in the cart") { brand.brandProducts[1].cartQuantity == "1" }
        // The new line comes after the line already in the cart.
        assertEquals(listOf(108 to 2, 102 to 1), lines)
    }

    // D4: a new quantity is sent for the cart line and saved
    @Test
    fun brandRowChangesQuantity() {
        putInCart(cartNumber, 102, 503, 1)
        val brand = openBrand()
        assertEquals("1", brand.brandProducts[1].cartQuantity)
        // Sets row 1 (product 102) to 3.
        brand.onCartUpdate(1, 3, 1)
        waitFor("the new quantity on the server") { lines == listOf(102 to 3) }
        waitFor("the new quantity saved") { savedLines() == listOf(102 to 3) }
    }

    // D4: more than the stock of a product that is not always available is refused before it is sent,
    // and the row shows the quantity in the cart again
    @Test
    fun brandRowRefusesMoreThanTheStock() {
        putInCart(cartNumber, 103, 504, 1)
        val brand = openBrand()
        val sent = requests("PATCH /api/v4/cart-product/")
        // The row is set to 6 as the stepper would, so that the change back to 1 can be seen.
        brand.brandProducts[2].cartQuantity = "6"
        brand.onCartUpdate(2, 6, 1)
        waitFor("the row back at 1") { brand.brandProducts[2].cartQuantity == "1" }
        // The PATCH count is unchanged, so the refused quantity never reached the server.
        assertEquals(sent, requests("PATCH /api/v4/cart-product/"))
        assertEquals(listOf(103 to 1), lines)
    }

    // D5: the line leaves the cart and the row shows ADD again
    @Test
    fun brandRowRemovesFromCart() {
        putInCart(cartNumber, 102, 503, 1)
        val brand = openBrand()
        brand.onCartProductDelete(1, 102)
        // An empty cartQuantity is how a row shows it is not in the cart.
        waitFor("the row out of the cart") { brand.brandProducts[1].cartQuantity == "" }
        assertEquals(emptyList<Pair<Int, Int>>(), lines)
        assertEquals(emptyList<Pair<Int?, Int?>>(), savedLines())
    }

    // C16 (load, more, refresh): ten a page; scrolling to the end asks for page 2; refresh starts again
    @Test
    fun seeAllListsLoadsMoreAndRefreshes() = CatalogueFixtures.withCopiesOf(101, 8, appCategoryId = 1) { copies ->
        val before2 = requests("GET /api/v4/app-category/1?page=2")
        val page = openSeeAll()
        assertEquals("Best Sellers", page.title)
        assertEquals(listOf(101, 104, 105, 107) + copies.take(6), page.ids())
        // Laying out the list brings its last row into view, which asks for the next page.
        CatalogueFixtures.layOut(page.findViewById<RecyclerView>(R.id.rcvAppCatHomeProducts))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor("the second page") { page.ids().size == 12 }
        assertEquals(copies.drop(6), page.ids().drop(10))
        assertEquals(1, requests("GET /api/v4/app-category/1?page=2") - before2)
        val firstPages = requests("GET /api/v4/app-category/1?page=1")
        page.onRefresh()
        // A refresh drops back to the first page of 10.
        waitFor("the first page again") { page.ids().size == 10 }
        assertEquals(firstPages + 1, requests("GET /api/v4/app-category/1?page=1"))
    }

    // D6: quick add puts the product in the cart
    @Test
    fun seeAllRowAddsToCart() {
        val page = openSeeAll()
        page.onAddToCartClick(3)
        waitFor("the row in the cart") { page.appCatProductList[3].cartQuantity == "1" }
        assertEquals(listOf(107 to 1), lines)
        assertEquals(listOf<Pair<Int?, Int?>>(107 to 1), savedLines())
    }

    // D7: a new quantity is sent for the cart line and saved
    @Test
    fun seeAllRowChangesQuantity() {
        putInCart(cartNumber, 107, 509, 1)
        val page = openSeeAll()
        assertEquals("1", page.appCatProductList[3].cartQuantity)
        page.onCartUpdate(3, 4, 1)
        waitFor("the new quantity on the server") { lines == listOf(107 to 4) }
        waitFor("the new quantity saved") { savedLines() == listOf(107 to 4) }
    }

    // D7: a line missing from the saved cart (saved meanwhile by another screen) is added to it, and
    // no other line is written over
    @Test
    fun seeAllRowChangeSavesALineTheSavedCartLacks() {
        putInCart(cartNumber, 108, 510, 1)
        putInCart(cartNumber, 107, 509, 1)
        val page = openSeeAll()
        val saved = db.appDao().getCartResponseFromDb().await()
        // Takes 107 out of the saved cart, as if another screen had saved the cart without it.
        saved.cartProducts = saved.cartProducts.orEmpty().filter { it.product?.id != 107 }.toMutableList()
        OrderInteractor().saveCartToDb(saved, db).await()
        page.onCartUpdate(3, 4, 1)
        // Compared as a set, since the order of the saved lines is not fixed.
        waitFor("both lines saved") { savedLines().toSet() == setOf(108 to 1, 107 to 4) }
    }

    // D8: the line leaves the cart and the row shows ADD again
    @Test
    fun seeAllRowRemovesFromCart() {
        putInCart(cartNumber, 107, 509, 1)
        val page = openSeeAll()
        page.onCartProductDelete(3, 107)
        waitFor("the row out of the cart") { page.appCatProductList[3].cartQuantity == "" }
        assertEquals(emptyList<Pair<Int, Int>>(), lines)
        assertEquals(emptyList<Pair<Int?, Int?>>(), savedLines())
    }
}
