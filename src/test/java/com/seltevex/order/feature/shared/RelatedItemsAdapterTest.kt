/*
 * Checks RelatedItemsAdapter cards built with the harness's product helper. One test fills the
 * adapter as the product detail does and adds a paging footer. The other builds it with from =
 * "home", which routes taps to the home listener. Each card's price, struck old price, discount
 * badge and out-of-stock label are read back from the view holders after layout.
 */
package com.seltevex.order.feature.shared

import com.seltevex.order.feature.shared.AdapterHarness.Companion.product
import com.seltevex.order.feature.shared.AdapterHarness.Companion.shown
import com.seltevex.order.feature.shared.AdapterHarness.Companion.struck
import com.seltevex.order.feature.shared.adapter.RelatedItemsAdapter
import com.seltevex.order.feature.shared.viewholder.RelatedItemsVH
import com.seltevex.order.feature.shared.viewholder.RelatedProductsPaginationVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The horizontal product strip of the product detail (related items), the cart and home. */
@RunWith(RobolectricTestRunner::class)
class RelatedItemsAdapterTest {
    private val ui = AdapterHarness()

    private fun card(position: Int) = ui.holder<RelatedItemsVH>(position)

    @Test
    fun relatedProductsShowPricesStockAndAPagingFooter() {
        // As ProductDetailFragment fills it from GET product/{id}/related.
        val adapter = RelatedItemsAdapter(ui.activity, mutableListOf(), ui.listener)
        ui.show(adapter)
        adapter.addAll(listOf(product(101, "Momo", "Full:220:250:9"), product(102, "Veg Momo", "Full:180::0"),
            product(103, "Pizza", "Small:400::0", "Large:650:700:0")))
        // With three products before it, the footer lands at position 3.
        adapter.addLoadingFooter()
        ui.layout()
        with(card(0)) {
            assertTrue(shown(txvDiscountRecommended))
            assertEquals("NRs 220", txvNewPriceRecommended!!.text.toString())
            assertEquals("NRs 250", txvOldPriceRecommended!!.text.toString())
            assertTrue(struck(txvOldPriceRecommended))
        }
        with(card(1)) {
            assertEquals("NRs 180", txvNewPriceRecommended!!.text.toString())
            assertFalse(shown(txvOldPriceRecommended))
            assertTrue(shown(txvOutOfStockRecommended))
        }
        // Several units: the first one on offer; its badge hides the out-of-stock label.
        assertEquals("NRs 650", card(2).txvNewPriceRecommended!!.text.toString())
        assertFalse(shown(card(2).txvOutOfStockRecommended))
        assertTrue(ui.holder<Any?>(3) is RelatedProductsPaginationVH)
        ui.click(card(1).rllRecommendedProduct)
        // Tapping the second card (position 1) records "item 1".
        assertEquals(listOf("item 1"), ui.events)
    }

    @Test
    fun homeStripReportsTheProductItself() {
        // When from is "home", the tap reaches homeListener with the product itself, so the event
        // names "Momo" instead of a position.
        ui.show(RelatedItemsAdapter(ui.activity, mutableListOf(product(101, "Momo", "Full:220::9")),
            from = "home", homeListener = ui.listener))
        ui.click(card(0).rllRecommendedProduct)
        assertEquals(listOf("home Momo"), ui.events)
    }
}
