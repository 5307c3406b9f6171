/*
 * Checks HomeProductVerticalAdapter rows: the description shown as plain text, the price of the
 * single unit, the out-of-stock marker, and name taps reported as the product itself. The test
 * keeps its own reference to the list it passes in. After replacing products[0] and notifying, it
 * expects row 0 to bind the new product, so the adapter is expected to read that same list.
 */
package com.seltevex.order.feature.shared

import com.seltevex.order.feature.shared.AdapterHarness.Companion.product
import com.seltevex.order.feature.shared.AdapterHarness.Companion.shown
import com.seltevex.order.feature.shared.AdapterHarness.Companion.struck
import com.seltevex.order.feature.shared.adapter.HomeProductVerticalAdapter
import com.seltevex.order.feature.shared.viewholder.HomeProductVerticalVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A vertical collection on the home screen, as HomeAdapter builds it from the collection's products. */
@RunWith(RobolectricTestRunner::class)
class HomeProductVerticalAdapterTest {
    private val ui = AdapterHarness()

    private fun row(position: Int) = ui.holder<HomeProductVerticalVH>(position)

    @Test
    fun rowShowsPlainDescriptionPricesAndStock() {
        // The description has HTML tags, a leading space and a trailing newline. All of these must
        // be gone in the shown text.
        val momo = product(101, "Momo", "Full:180::9").apply { description = " <p>Juicy <b>chicken</b> momo</p>\n" }
        // Lassi has no description, and both of its units have stock 0.
        val products = mutableListOf(momo, product(102, "Lassi", "Small:80::0", "Large:120::0"))
        val adapter = HomeProductVerticalAdapter(ui.activity, products, ui.listener)
        ui.show(adapter)
        with(row(0)) {
            assertEquals("Juicy chicken momo", txvVerticalProdDesc!!.text.toString())
            assertEquals("NRs 180", txvVerticalProdNewPrice!!.text.toString())
            // Full has no old price, so the old-price view stays hidden.
            assertFalse(shown(txvVerticalProdOldPrice))
        }
        assertFalse(shown(row(1).txvVerticalProdDesc))
        assertTrue(shown(row(1).txvOutOfStock))
        // A tap on the name reports the product bound to that row, shown here by its title.
        ui.click(row(1).txvVerticalProdName)
        assertEquals(listOf("home Lassi"), ui.events)
        // The first row rebound with a product on offer.
        products[0] = product(103, "Tea", "Cup:40:50:9")
        adapter.notifyItemChanged(0)
        ui.layout()
        with(row(0)) {
            assertEquals("NRs 40", txvVerticalProdNewPrice!!.text.toString())
            assertEquals("NRs 50", txvVerticalProdOldPrice!!.text.toString())
            // Cup sells at 40 with an old price of 50, so the old price is struck through and the
            // discount badge shows.
            assertTrue(shown(txvVerticalProdOldPrice) && struck(txvVerticalProdOldPrice) && shown(txvDiscount))
        }
    }
}
