/*
 * Checks LoyaltyHistoryAdapter over a mixed list. "loyaltyDate" entries bind as NotificationVH
 * date headers and "loyaltyBody" entries as LoyaltyVH rows. An OrderHistoryPaginationVH footer
 * appears after addLoadingFooter. Points arrive as a string in LoyaltyResponse. The sign and
 * colour the rows show depend on pointType, and the label under the points depends on whether an
 * order or a bill number is present.
 */
package com.seltevex.order.feature.shared

import com.seltevex.order.R
import com.seltevex.order.feature.shared.AdapterHarness.Companion.json
import com.seltevex.order.feature.shared.AdapterHarness.Companion.shown
import com.seltevex.order.feature.shared.adapter.LoyaltyHistoryAdapter
import com.seltevex.order.feature.shared.model.LoyaltyHistoryReArranged
import com.seltevex.order.feature.shared.model.response.LoyaltyResponse
import com.seltevex.order.feature.shared.viewholder.LoyaltyVH
import com.seltevex.order.feature.shared.viewholder.NotificationVH
import com.seltevex.order.feature.shared.viewholder.OrderHistoryPaginationVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The points history: a date header, then that day's entries (LoyaltyPresenter.reArrangeLoyaltyByDate). */
@RunWith(RobolectricTestRunner::class)
class LoyaltyHistoryAdapterTest {
    private val ui = AdapterHarness()

    /**
     * A null order or bill makes the let yield null, which the template writes as a JSON null. A
     * value is written as a quoted string. Every entry shares one createdAt, and its type doubles
     * as its message.
     */
    private fun entry(points: Int, type: String, order: String?, bill: String?) = LoyaltyHistoryReArranged(
        "loyaltyBody", loyaltyItem = json<LoyaltyResponse>("""{"points":"$points","pointType":"$type",
            "message":"$type","orderNumber":${order?.let { "\"$it\"" }},"billNumber":${bill?.let { "\"$it\"" }},
            "createdAt":"2021-01-12 14:05:00"}"""))

    private fun row(position: Int) = ui.holder<LoyaltyVH>(position)

    @Test
    fun entriesShowSignedPointsAndTheirOrderOrBill() {
        val adapter = LoyaltyHistoryAdapter(ui.activity, mutableListOf(LoyaltyHistoryReArranged("loyaltyDate", "Jan 12, 2021"),
            entry(50, "Redeem", null, null), entry(20, "order", "A-1", null), entry(5, "dining", null, "B-7")), ui.listener)
        ui.show(adapter)
        with(ui.holder<NotificationVH>(0)) {
            // The header splits its date text into the day of the month, the weekday abbreviation,
            // and the month with the year.
            assertEquals("12", txvNotifDate!!.text.toString())
            assertEquals("Tue", txvNotifDay!!.text.toString())
            assertEquals("Jan 2021", txvNotifMonthYear!!.text.toString())
        }
        with(row(1)) {
            // A "Redeem" entry shows its points negated and in red; the other types show a plus
            // sign in green.
            assertEquals("-50", txvPointCount!!.text.toString())
            assertEquals(ui.activity.getColor(R.color.redeemed_pt_red), txvPointCount!!.currentTextColor)
            // The 24-hour time in createdAt (14:05) shows in 12-hour form.
            assertEquals("02:05 PM", txvLoyaltuTimeAddedTime!!.text.toString())
            // With neither an order nor a bill number, the order label is hidden.
            assertFalse(shown(txvOrderNum))
        }
        with(row(2)) {
            assertEquals("+20", txvPointCount!!.text.toString())
            assertEquals(ui.activity.getColor(R.color.colorGreenDiscount), txvPointCount!!.currentTextColor)
            assertEquals("Order Number A-1", "${txvOrderNum!!.text} ${txvOrderNumValue!!.text}")
        }
        // A bill number uses the same two views as an order number, under the label "Bill Number".
        assertEquals("Bill Number B-7", "${row(3).txvOrderNum!!.text} ${row(3).txvOrderNumValue!!.text}")
        adapter.addLoadingFooter()
        ui.layout()
        // The footer goes after the header and the three entries, at position 4.
        assertEquals(true, ui.holder<Any?>(4) is OrderHistoryPaginationVH)
    }
}
