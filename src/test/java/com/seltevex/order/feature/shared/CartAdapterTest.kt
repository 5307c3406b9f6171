/*
 * Checks CartAdapter by showing it in the harness list and reading its CartVH rows and the
 * listener events the harness records. Rows of type "cartType" become cart lines and the
 * "offerType" row becomes a CategoryViewHolder with a nested offers list. The tests expect plus
 * taps to change the shown quantity at once but to hold back the update event until the main
 * looper has run for a second. Minus at quantity one reports without that wait. Each test builds a
 * fresh adapter over the same three rows, so no quantity change carries from one test to the next.
 */
package com.seltevex.order.feature.shared

import android.os.Looper
import com.seltevex.order.R
import com.seltevex.order.feature.shared.AdapterHarness.Companion.json
import com.seltevex.order.feature.shared.AdapterHarness.Companion.productJson
import com.seltevex.order.feature.shared.AdapterHarness.Companion.shown
import com.seltevex.order.feature.shared.adapter.CartAdapter
import com.seltevex.order.feature.shared.model.CartReArrangedModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.viewholder.CartVH
import com.seltevex.order.feature.shared.viewholder.CategoryViewHolder
import com.seltevex.order.feature.shared.viewholder.RelatedItemsVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The cart sheet: one row per cart line, then the offers strip (OrderPresenter.reArrangeCartOfferList). */
@RunWith(RobolectricTestRunner::class)
class CartAdapterTest {
    private val ui = AdapterHarness()

    /** A cart line as the API returns it. */
    private fun line(id: Int, quantity: Int, price: Double, unit: String, product: String) = json<CartProduct>(
        """{"id":$id,"quantity":$quantity,"price":$price,"product":$product,"selectedUnit":$unit}""")

    private val rows = listOf(
        CartReArrangedModel("cartType", line(7, 3, 660.0,
            """{"id":"502","size":"Full","sellingPrice":220,"newPrice":null,"hasOffer":false}""",
            productJson(101, "Momo", "Full:220::9"))),
        CartReArrangedModel("cartType", line(8, 1, 40.0,
            """{"id":"601","size":"Cup","sellingPrice":40,"oldPrice":50,"newPrice":40,"hasOffer":true}""",
            productJson(105, "Tea", "Cup:40:50:9"))),
        CartReArrangedModel("offerType", offerResponse = json<ProductResponse>(
            """{"data":[${productJson(105, "Tea", "Cup:40:50:9")}]}""")))

    /**
     * Only positions 0 and 1 hold CartVH rows; position 2 is the offers strip and is read as a
     * CategoryViewHolder.
     */
    private fun row(position: Int) = ui.holder<CartVH>(position)

    @Test
    fun rowsShowRateLineTotalAndTheOffersStrip() {
        // The one harness listener fills all three listener parameters, so every callback ends up
        // in ui.events.
        ui.show(CartAdapter(ui.activity, ui.listener, rows, ui.listener, ui.listener))
        with(row(0)) {
            // The rate comes from the selected unit's sellingPrice (220) and the total from the
            // line's price (660), both shown without decimals.
            assertEquals("NRs 220", txvCartItemRate!!.text.toString())
            assertEquals("NRs 660", txvCartItemTotal!!.text.toString())
            assertEquals("Size: Full", txvSku!!.text.toString())
            assertEquals("3", txvCartQuantity!!.text.toString())
        }
        assertEquals("NRs 40", row(1).txvCartItemRate!!.text.toString())
        assertEquals(ui.activity.getColor(R.color.cart_delete_grey), row(1).imvMinus!!.imageTintList!!.defaultColor)
        val offers = ui.holder<CategoryViewHolder>(2)
        assertEquals("Offers", offers.txvCategoryTitle!!.text.toString())
        // The nested list must already hold a RelatedItemsVH at position 0, so the outer layout
        // has to lay out the inner list as well.
        assertTrue(offers.rcvSubCategories!!.findViewHolderForAdapterPosition(0) is RelatedItemsVH)
        assertTrue(shown(offers.rcvSubCategories))
    }

    @Test
    fun quickPlusTapsSendOneUpdateAndMinusAtOneRemoves() {
        ui.show(CartAdapter(ui.activity, ui.listener, rows, ui.listener, ui.listener))
        // Two taps take the shown quantity from 3 to 5 while no event has been sent yet.
        ui.click(row(0).imvPlus)
        ui.click(row(0).imvPlus)
        assertEquals("5", row(0).txvCartQuantity!!.text.toString())
        assertEquals(emptyList<String>(), ui.events)
        // Once a second has passed, one update goes out with the final quantity 5 and the quantity
        // before the first tap, 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ui.click(row(1).imvMinus)
        // The minus tap on the quantity-one line reports quantity 0 and previous quantity 0 with
        // no looper wait.
        assertEquals(listOf("update 0 5 3", "update 1 0 0"), ui.events)
    }

    @Test
    fun plusOnTwoRowsWithinASecondSendsAnUpdateForEach() {
        // Taps on two rows within the same second must not cancel each other: row 0 goes 3 → 4 and
        // row 1 goes 1 → 2, and each sends its own update.
        ui.show(CartAdapter(ui.activity, ui.listener, rows, ui.listener, ui.listener))
        ui.click(row(0).imvPlus)
        ui.click(row(1).imvPlus)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("update 0 4 3", "update 1 2 1"), ui.events)
    }
}
