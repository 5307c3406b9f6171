/*
 * Guest-mode Robolectric tests open the product detail sheet in MainActivity by product id and add
 * products to the cart from it. Setup starts the app as the splash screen would, with a fresh cart
 * number, and builds MainActivity. Each test calls showFragment, finds the sheet by its fragment
 * tag and waits for the loaded product. It then checks the cart lines that the shared test server
 * records after the add button is clicked.
 */
package com.seltevex.order.feature.catalogue

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The product detail sheet (C17, C19, D1) in MainActivity, as a guest. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    private val cartNumber = "DETAIL-${System.nanoTime()}"
    private lateinit var main: MainActivity

    @Before
    fun start() {
        CatalogueFixtures.startAsSplashDoes(cartNumber)
        // Built once per test, after the splash-style start; each test opens its own sheet on it.
        main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
    }

    // C17 (opened by id, as a banner does) and D1: the sheet shows the product; ADD puts it in the cart
    @Test
    fun sheetShowsTheProductAndAddsItToTheCart() {
        main.showFragment(null, 102)
        waitFor("the sheet") { main.supportFragmentManager.findFragmentByTag("productDetailFragment") != null }
        val sheet = main.supportFragmentManager.findFragmentByTag("productDetailFragment") as ProductDetailFragment
        waitFor("the product") { sheet.product?.title == "Veg Steam Momo" }
        // The request log shows that the product was fetched from the server by its id.
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/product/102") })
        val button = sheet.requireView().findViewById<TextView>(R.id.btnAddToCart)
        // Quantity 1 at price 180.
        assertEquals("ADD Rs. 180", button.text.toString())
        sheet.requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn).performClick()
        waitFor("the line in the cart") { server.shop.cartByNumber(cartNumber)?.lines?.isNotEmpty() == true }
        // The guest cart holds exactly one line: product 102, quantity 1.
        assertEquals(listOf(102 to 1), server.shop.cartByNumber(cartNumber)!!.lines.map { it.productId to it.quantity })
        // Once the product is in the cart, the same button switches from ADD to UPDATE.
        waitFor("UPDATE") { button.text.toString().startsWith("UPDATE") }
    }

    // C19: another size changes the price and the unit sent; plus raises the quantity
    @Test
    fun chosenSizeAndQuantityGoToTheCart() {
        main.showFragment(null, 101)
        waitFor("the sheet") { main.supportFragmentManager.findFragmentByTag("productDetailFragment") != null }
        val sheet = main.supportFragmentManager.findFragmentByTag("productDetailFragment") as ProductDetailFragment
        waitFor("the product") { sheet.product?.title == "Chicken Steam Momo" }
        val sizes = sheet.requireView().findViewById<RecyclerView>(R.id.rcvProdSizeOrSku)
        // Lays the size list out so view holders exist; findViewHolderForAdapterPosition gives
        // null for positions without one.
        CatalogueFixtures.layOut(sizes)
        // The size at position 1 is the 220 size, with price id 502.
        sizes.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.txvSize).performClick()
        val button = sheet.requireView().findViewById<TextView>(R.id.btnAddToCart)
        assertEquals("ADD Rs. 220", button.text.toString())
        // Plus raises the quantity from 1 to 2 before the add.
        sheet.requireView().findViewById<android.view.View>(R.id.imvPlus).performClick()
        sheet.requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn).performClick()
        waitFor("the line in the cart") { server.shop.cartByNumber(cartNumber)?.lines?.isNotEmpty() == true }
        // The line carries the chosen size's price id 502 and quantity 2, not the default size.
        assertEquals(listOf(Triple(101, 502, 2)), server.shop.cartByNumber(cartNumber)!!.lines.map { Triple(it.productId, it.priceId, it.quantity) })
    }
}
