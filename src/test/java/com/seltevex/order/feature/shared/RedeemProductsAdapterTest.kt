/*
 * Drives RedeemProductsAdapter the way the redeem screen does, through AdapterHarness. One JSON
 * page is parsed into RedeemProductResponse and its data is added, then a loading footer is
 * appended. After layout, the test checks the second card's text, the footer holder and the event
 * a tap records. The harness supplies the activity, the listener and the holders, and here it is
 * shown before the adapter is filled.
 */
package com.seltevex.order.feature.shared

import com.seltevex.order.feature.shared.AdapterHarness.Companion.json
import com.seltevex.order.feature.shared.adapter.RedeemProductsAdapter
import com.seltevex.order.feature.shared.model.response.RedeemProductResponse
import com.seltevex.order.feature.shared.viewholder.RedeemProductPagination
import com.seltevex.order.feature.shared.viewholder.RedeemProductVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The redeem screen's grid, filled as RedeemActivity fills it from GET redeemProduct. */
@RunWith(RobolectricTestRunner::class)
class RedeemProductsAdapterTest {
    private val ui = AdapterHarness()

    @Test
    fun productsShowTheirPointsAndAFooterWhileMorePagesRemain() {
        // Starting from an empty list means adapter positions count only the added products: 0 and
        // 1, then the footer at 2.
        val adapter = RedeemProductsAdapter(ui.activity, mutableListOf(), ui.listener)
        ui.show(adapter)
        // Points arrive as JSON strings. "300" is later shown as "300 pts".
        adapter.addAll(json<RedeemProductResponse>("""{"data":[{"id":1,"title":"Free Masala Tea","image":"http://localhost/r1.png",
            "points":"50"},{"id":2,"title":"Momo Plate","image":"http://localhost/r1.png","points":"300"}]}""").data)
        // The footer goes after the two products, so it takes position 2.
        adapter.addLoadingFooter()
        ui.layout()
        with(ui.holder<RedeemProductVH>(1)) {
            assertEquals("Momo Plate", txvRedeemProductName!!.text.toString())
            assertEquals("300 pts", txvRedeemPayOnlyPts!!.text.toString())
        }
        assertTrue(ui.holder<Any?>(2) is RedeemProductPagination)
        ui.click(ui.holder<RedeemProductVH>(1).rllRedeemProduct)
        // The recorded event carries the tapped card's position: a tap on position 1 gives "item
        // 1".
        assertEquals(listOf("item 1"), ui.events)
        adapter.removeLoadingFooter()
        // A second removal still leaves both products, so the count ends at 2.
        adapter.removeLoadingFooter()
        assertEquals(2, adapter.itemCount)
    }
}
