/*
 * Checks OrderHistoryAdapter rows built from OrderHistoryResponseObj, and the line rows of
 * OrderProductAdapter. Status colours come from setOrderColorsModel, applied to the config's
 * orderColor list and stored on the adapter before any row binds. The orders are added with addAll
 * after the empty adapter is shown, then a loading footer is appended, the way a paged screen
 * loads a page. The order status decides whether the action label reads "Track Order" or
 * "Reorder", and a tap on that label reports the position with the label text.
 */
package com.seltevex.order.feature.shared

import android.graphics.Color
import com.seltevex.order.feature.orderdetail.setOrderColorsModel
import com.seltevex.order.feature.shared.AdapterHarness.Companion.json
import com.seltevex.order.feature.shared.AdapterHarness.Companion.shown
import com.seltevex.order.feature.shared.adapter.OrderHistoryAdapter
import com.seltevex.order.feature.shared.adapter.OrderProductAdapter
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponseObj
import com.seltevex.order.feature.shared.model.response.OrderProduct
import com.seltevex.order.feature.shared.viewholder.OrderHistoryPaginationVH
import com.seltevex.order.feature.shared.viewholder.OrderHistoryVH
import com.seltevex.order.feature.shared.viewholder.OrderProductVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order list of the account, with the status colours the config sends. */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryAdapterTest {
    private val ui = AdapterHarness()

    /**
     * Every order shares the id, date, item count 4 and total 1234.5; only the number, status and
     * pickUp vary.
     */
    private fun order(number: String, status: String, pickUp: Boolean) = json<OrderHistoryResponseObj>(
        """{"id":1,"orderNumber":"$number","orderDate":"2023-06-10 19:30:00","orderProductsCount":4,
            "status":"$status","pickUp":$pickUp,"total":1234.5}""")

    private fun row(position: Int) = ui.holder<OrderHistoryVH>(position)

    @Test
    fun statusPicksTrackOrReorderAndTheConfiguredColour() {
        // As OrderHistoryFragment sets it up from the config.
        val adapter = OrderHistoryAdapter(ui.activity, mutableListOf(), ui.listener, ui.listener)
        // The colour model is set before any row is bound, so every row binds with the configured
        // colours.
        adapter.orderColorModel = ui.activity.setOrderColorsModel(json<ConfigResponse>(
            """{"orderColor":[{"status":"Pending","color":"#FFA000"},{"status":"Canceled","color":"#D32F2F"}]}""").orderColor!!)
        ui.show(adapter)
        // The rows arrive through addAll on an adapter that was shown empty.
        adapter.addAll(listOf(order("A-1", "Pending", false), order("A-2", "Delivered", true),
            order("A-3", "Cancelled by admin", false)))
        adapter.addLoadingFooter()
        ui.layout()
        with(row(0)) {
            assertEquals("Order #A-1", txvOrderId!!.text.toString())
            // orderDate is shown as month, day and year, followed by the time in 12-hour form.
            assertEquals("Jun 10, 2023 07:30 PM", txvOrderDate!!.text.toString())
            // The total keeps its fraction: 1234.5 shows as "NRs 1234.5".
            assertEquals("NRs 1234.5", txvOrderTotal!!.text.toString())
            assertEquals("4 items", txvOrderItemCount!!.text.toString())
            // The pending order gets "Track Order"; the delivered order and the cancelled one get
            // "Reorder".
            assertEquals("Track Order", txvReorderOrTrack!!.text.toString())
            assertEquals(Color.parseColor("#FFA000"), txvOrderStatus!!.currentTextColor)
            // pickUp false hides the pickup/delivery icon; row 1 has pickUp true and shows it.
            assertFalse(shown(imvPickupOrDelivery))
        }
        assertEquals("Reorder", row(1).txvReorderOrTrack!!.text.toString())
        assertTrue(shown(row(1).imvPickupOrDelivery))
        assertEquals("Reorder", row(2).txvReorderOrTrack!!.text.toString())
        // The status "Cancelled by admin" is expected to take the colour configured for
        // "Canceled".
        assertEquals(Color.parseColor("#D32F2F"), row(2).txvOrderStatus!!.currentTextColor)
        assertTrue(ui.holder<Any?>(3) is OrderHistoryPaginationVH)
        ui.click(row(0).txvReorderOrTrack)
        // The tap reports the row position and the label text it showed.
        assertEquals(listOf("track 0 Track Order"), ui.events)
        adapter.removeLoadingFooter()
        // A second removal with no footer present must keep the three order rows.
        adapter.removeLoadingFooter()
        assertEquals(3, adapter.itemCount)
    }

    @Test
    fun orderLineWithoutANewQuantityShowsTheOrderedOne() {
        // As OrderDetailActivity lists an order's lines.
        ui.show(OrderProductAdapter(ui.activity, mutableListOf(
            json<OrderProduct>("""{"productName":"Tea (Cup)","quantity":5,"price":200}"""))))
        // The line JSON has no new-quantity field, so the ordered quantity 5 is shown.
        assertEquals("Qty: 5", ui.holder<OrderProductVH>(0).orderItemQuantity!!.text.toString())
    }
}
