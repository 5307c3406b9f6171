/*
 * Checks the ProductsAdapter card: which unit and price it shows across a product's units, the
 * offer badge, the stock marker, and whether it shows cart controls or a view-product control. It
 * also checks that the add, plus and minus buttons report events and change the product's
 * cartQuantity. The product objects are shared with the adapter, so tests assert on the products
 * as well as the views. One test has rows removed first, and the buttons must still act on their
 * own product. The last tests check that products without units bind in ProductsListViewAdapter,
 * RelatedItemsAdapter and HomeProductVerticalAdapter, and that the list layout shows a LoadingVH
 * footer.
 */
package com.seltevex.order.feature.shared

import com.seltevex.order.R
import com.seltevex.order.feature.shared.AdapterHarness.Companion.product
import com.seltevex.order.feature.shared.AdapterHarness.Companion.shown
import com.seltevex.order.feature.shared.AdapterHarness.Companion.struck
import com.seltevex.order.feature.shared.adapter.HomeProductVerticalAdapter
import com.seltevex.order.feature.shared.adapter.ProductsAdapter
import com.seltevex.order.feature.shared.adapter.ProductsListViewAdapter
import com.seltevex.order.feature.shared.adapter.RelatedItemsAdapter
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.viewholder.HomeProductVerticalVH
import com.seltevex.order.feature.shared.viewholder.LoadingVH
import com.seltevex.order.feature.shared.viewholder.ProductsVH
import com.seltevex.order.feature.shared.viewholder.RelatedItemsVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The product card of the category pages (ProductsListViewAdapter repeats the same code for the
 * list layout).
 */
@RunWith(RobolectricTestRunner::class)
class ProductsAdapterTest {
    private val ui = AdapterHarness()

    /** Built as SubCategoryActivity builds it, over products the presenter marked from the cart. */
    private fun show(vararg products: Products): ProductsAdapter {
        // The one harness listener fills all four listener parameters.
        val adapter = ProductsAdapter(ui.activity, products.toMutableList(), ui.listener, ui.listener,
            ui.listener, ui.listener)
        ui.show(adapter)
        return adapter
    }

    private fun card(position: Int) = ui.holder<ProductsVH>(position)

    @Test
    fun singleUnitShowsOfferOrSellingPrice() {
        // Momo's only unit is on offer (old price 250 above 220); Veg Momo has no old price.
        show(product(101, "Momo", "Full:220:250:5"), product(102, "Veg Momo", "Full:180::40"))
        with(card(0)) {
            assertTrue(shown(txvDiscount))
            assertEquals("OFFER", txvDiscount!!.text.toString())
            assertEquals("NRs 220", txvSubCatItemPriceNew!!.text.toString())
            assertEquals("NRs 250", txvSubCatItemPriceOld!!.text.toString())
            assertTrue(shown(txvSubCatItemPriceOld) && struck(txvSubCatItemPriceOld))
            // A card with a single unit shows the cart view directly.
            assertTrue(shown(rllCartView))
        }
        with(card(1)) {
            assertFalse(shown(txvDiscount))
            assertEquals("NRs 180", txvSubCatItemPriceNew!!.text.toString())
            assertFalse(shown(txvSubCatItemPriceOld))
        }
    }

    @Test
    fun severalUnitsShowTheFirstOfferAndOpenTheProduct() {
        val adapter = show(product(103, "Pizza", "Small:400::9", "Large:700::9"))
        // Neither unit is on offer, so the first unit's price 400 is shown.
        assertEquals("NRs 400", card(0).txvSubCatItemPriceNew!!.text.toString())
        // The same card rebound with a product whose second unit is on offer.
        adapter.productsList[0] = product(104, "Momo", "Half:120::9", "Full:220.5:250:9")
        adapter.notifyItemChanged(0)
        ui.layout()
        with(card(0)) {
            // Half at 120 is not on offer and Full is, so Full is shown. Its fractional price
            // stays "220.5", while the old price 250 shows without decimals.
            assertEquals("Full", txvSubCatQuantity!!.text.toString())
            assertEquals("NRs 220.5", txvSubCatItemPriceNew!!.text.toString())
            assertEquals("NRs 250", txvSubCatItemPriceOld!!.text.toString())
            assertTrue(shown(txvSubCatItemPriceOld) && struck(txvSubCatItemPriceOld))
            // With more than one unit, the card shows the view-product control and hides the cart
            // view.
            assertTrue(shown(txvViewProduct))
            assertFalse(shown(rllCartView))
        }
    }

    @Test
    fun cartQuantityPicksAddOrEditorAndButtonsReportChanges() {
        val inCart = product(101, "Momo", "Full:220::5").apply { cartQuantity = "3" }
        val single = product(105, "Tea", "Cup:50::5").apply { cartQuantity = "1" }
        // Momo is in the cart at 3, Veg Momo is not in the cart, and Tea is in the cart at 1.
        show(inCart, product(102, "Veg Momo", "Full:180::40"), single)
        assertTrue(shown(card(1).lnlAddToCart))
        assertFalse(shown(card(1).lnlEditCartItem))
        ui.click(card(1).lnlAddToCart)
        // After the tap, which reports "add 1", the add button stays disabled.
        assertFalse(card(1).lnlAddToCart!!.isEnabled)

        with(card(0)) {
            assertTrue(shown(lnlEditCartItem))
            assertEquals("3", txvCartQuantity!!.text.toString())
            // At quantity 3 the minus button is tinted green, as a plain decrement.
            assertEquals(ui.activity.getColor(R.color.colorGreenAddToCart), imvMinus!!.imageTintList!!.defaultColor)
        }
        // Plus takes Momo from 3 to 4 and reports it at once, without the looper wait the cart
        // sheet uses; the minus tap then takes it back to 3.
        ui.click(card(0).imvPlus)
        assertEquals("4", card(0).txvCartQuantity!!.text.toString())
        ui.click(card(0).imvMinus)
        // At 1 the minus button is a delete button.
        assertEquals(ui.activity.getColor(R.color.cart_delete_grey), card(2).imvMinus!!.imageTintList!!.defaultColor)
        // Minus on Tea at quantity 1 reports a delete with product id 105 instead of an update.
        ui.click(card(2).imvMinus)
        assertEquals(listOf("add 1", "update 0 4 3", "update 0 3 4", "delete 2 105"), ui.events)
    }

    @Test
    fun buttonsOfARowMovedUpByARemovalChangeItsOwnProduct() {
        val veg = product(102, "Veg Momo", "Full:180::40").apply { cartQuantity = "3" }
        val tea = product(105, "Tea", "Cup:50::5").apply { cartQuantity = "1" }
        val adapter = show(product(101, "Momo", "Full:220::5").apply { cartQuantity = "3" }, veg, tea)
        // Removing Momo moves Veg Momo up to position 0. Plus must raise Veg Momo from 3 to 4 and
        // leave Tea at 1.
        adapter.remove(adapter.getItem(0))
        ui.layout()
        ui.click(card(0).imvPlus)
        assertEquals("4", veg.cartQuantity)
        assertEquals("1", tea.cartQuantity)
        assertEquals(listOf("update 0 4 3"), ui.events)
    }

    @Test
    fun productsWithoutUnitsStillShowInEveryList() {
        // As the category lists, the related items and the home sections build their rows.
        ui.show(ProductsListViewAdapter(ui.activity, mutableListOf(product(109, "Gift card")),
            ui.listener, ui.listener, ui.listener, ui.listener, false))
        assertEquals("Gift card", card(0).txvSubCatItemName!!.text.toString())
        ui.show(RelatedItemsAdapter(ui.activity, mutableListOf(product(109, "Gift card")), ui.listener))
        assertEquals("Gift card", ui.holder<RelatedItemsVH>(0).txvRecommendedItemName!!.text.toString())
        ui.show(HomeProductVerticalAdapter(ui.activity, mutableListOf(product(109, "Gift card")), ui.listener))
        // With no unit to price, the home row shows a price of 0.
        assertEquals("NRs 0", ui.holder<HomeProductVerticalVH>(0).txvVerticalProdNewPrice!!.text.toString())
    }

    @Test
    fun outOfStockOnlyWhenEveryUnitIsEmptyAndNoOfferIsShown() {
        show(product(106, "Lassi", "Small:80::0", "Large:120::0"), product(107, "Juice", "Small:80::0", "Large:120::3"),
            product(108, "Soda", "Can:60:90:0"))
        assertTrue(shown(card(0).txvOutOfStock))
        assertFalse(shown(card(1).txvOutOfStock))
        assertFalse(shown(card(2).txvOutOfStock))
        assertTrue(shown(card(2).txvDiscount))
    }

    @Test
    fun listLayoutShowsAShimmerRowForTheLoadingFooter() {
        // As BrandsActivity, SeeAllActivity and SearchActivity page their list.
        val adapter = ProductsListViewAdapter(ui.activity, mutableListOf(product(101, "Momo", "Full:220::5")),
            ui.listener, ui.listener, ui.listener, ui.listener, false)
        ui.show(adapter)
        adapter.addLoadingFooter()
        ui.layout()
        assertEquals("Momo", card(0).txvSubCatItemName!!.text.toString())
        // In the list layout the footer binds as a LoadingVH at position 1, and a single removal
        // brings the count back to 1.
        assertTrue(ui.holder<Any?>(1) is LoadingVH)
        adapter.removeLoadingFooter()
        assertEquals(1, adapter.itemCount)
    }
}
