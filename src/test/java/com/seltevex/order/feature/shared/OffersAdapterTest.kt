/*
 * Checks OffersAdapter over rows shaped like OffersPresenter's output: a "banner" row at position
 * 0 holding the banner list, then "Offer Products" rows bound as OffersVH. The adapter and both
 * products are instance fields, so each test starts with momo at cart quantity "2" and tea with no
 * cart quantity. Assertions on momo and tea read the same objects the adapter changes. Quantity
 * changes are expected as harness events at once, whether they come from a button or from a typed
 * value.
 */
package com.seltevex.order.feature.shared

import android.view.inputmethod.EditorInfo
import com.seltevex.order.feature.shared.AdapterHarness.Companion.json
import com.seltevex.order.feature.shared.AdapterHarness.Companion.product
import com.seltevex.order.feature.shared.AdapterHarness.Companion.shown
import com.seltevex.order.feature.shared.AdapterHarness.Companion.struck
import com.seltevex.order.feature.shared.adapter.OffersAdapter
import com.seltevex.order.feature.shared.model.OffersReArragned
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.viewholder.GridPaginationVH
import com.seltevex.order.feature.shared.viewholder.OffersVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offers tab: a banner row, then offer products, then the paging footer. */
@RunWith(RobolectricTestRunner::class)
class OffersAdapterTest {
    private val ui = AdapterHarness()
    /**
     * Only the Full unit is on offer (old price 250 above selling price 220), so the card is
     * expected to pick it over Half.
     */
    private val momo = product(101, "Momo", "Half:120::9", "Full:220:250:9").apply { cartQuantity = "2" }
    /**
     * Tea's cartQuantity is never set; the tests expect it to stay an empty string.
     */
    private val tea = product(105, "Tea", "Cup:40:50:9")

    /** Rows as OffersPresenter.reArrangeOfferList makes them for a first page with banners. */
    private val adapter = OffersAdapter(ui.activity, mutableListOf(
        OffersReArragned(null, listOf(json<BannerHomeModel>("""{"bannerImage":"http://localhost/b1.png","type":"offer"}""")), "banner"),
        offer(momo), offer(tea)), ui.listener, ui.activity, ui.listener, ui.listener, ui.listener, ui.listener)

    /**
     * The product's own type is set to "Offer Products" so that it matches the row type.
     */
    private fun offer(product: Products) = OffersReArragned(product.apply { type = "Offer Products" }, null, "Offer Products")

    private fun row(position: Int) = ui.holder<OffersVH>(position)

    @Test
    fun productShowsItsFirstOfferedUnitAndCartQuantity() {
        ui.show(adapter)
        with(row(1)) {
            // The first offered unit, Full, is shown instead of the first listed unit, Half.
            assertEquals("Full", txvSubCatQuantity!!.text.toString())
            assertEquals("NRs 220", txvSubCatItemPriceNew!!.text.toString())
            assertEquals("NRs 250", txvSubCatItemPriceOld!!.text.toString())
            assertTrue(struck(txvSubCatItemPriceOld) && shown(txvDiscount))
            assertEquals("2", txvCartQuantity!!.text.toString())
        }
        // Tea is not in the cart, so its row shows the add-to-cart control.
        assertTrue(shown(row(2).lnlAddToCart))
    }

    @Test
    fun typedQuantityIsKeptByItsOwnRow() {
        ui.show(adapter)
        row(1).txvCartQuantity!!.setText("5")
        // The IME done action commits the typed 5. It reports position 1 with the previous
        // quantity 2, writes "5" into momo, and leaves tea unchanged.
        row(1).txvCartQuantity!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        ui.layout()
        assertEquals(listOf("update 1 5 2"), ui.events)
        assertEquals("5", momo.cartQuantity)
        assertEquals("5", row(1).txvCartQuantity!!.text.toString())
        assertEquals("", tea.cartQuantity)
    }

    @Test
    fun minusOfARowMovedUpByARemovalChangesItsOwnProduct() {
        ui.show(adapter)
        // Removing the banner row moves momo to position 0.
        adapter.remove(adapter.getItem(0))
        ui.layout()
        // Minus on momo lowers it from 2 to 1 and reports position 0, not the position it was
        // bound at.
        ui.click(row(0).imvMinus)
        assertEquals("1", momo.cartQuantity)
        assertEquals("", tea.cartQuantity)
        assertEquals(listOf("update 0 1 2"), ui.events)
    }

    @Test
    fun loadingFooterShowsUntilTheNextPageArrives() {
        ui.show(adapter)
        adapter.addLoadingFooter()
        ui.layout()
        // The footer follows the banner and the two offers, at position 3. The repeated removal
        // below must leave those three rows.
        assertTrue(ui.holder<Any?>(3) is GridPaginationVH)
        adapter.removeLoadingFooter()
        adapter.removeLoadingFooter()
        assertEquals(3, adapter.itemCount)
    }
}
