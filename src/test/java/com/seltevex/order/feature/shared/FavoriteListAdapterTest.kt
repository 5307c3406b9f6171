/*
 * Checks FavoriteListAdapter, which binds each AddToFavoriteResponse through the product nested in
 * it into a ProductsVH row. The tests change the adapter's public favoriteProdList and then call
 * notifyItemChanged and a fresh harness layout to rebind. They also use remove, addLoadingFooter
 * and removeLoadingFooter the way a paging screen does. Cart changes are expected to land on the
 * product objects held in the list and to show up as harness events without any looper wait.
 */
package com.seltevex.order.feature.shared

import com.seltevex.order.feature.shared.AdapterHarness.Companion.json
import com.seltevex.order.feature.shared.AdapterHarness.Companion.productJson
import com.seltevex.order.feature.shared.AdapterHarness.Companion.shown
import com.seltevex.order.feature.shared.AdapterHarness.Companion.struck
import com.seltevex.order.feature.shared.adapter.FavoriteListAdapter
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.viewholder.LoadingVH
import com.seltevex.order.feature.shared.viewholder.ProductsVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The favourites tab: one row per favourite, the product inside it, and a paging footer. */
@RunWith(RobolectricTestRunner::class)
class FavoriteListAdapterTest {
    private val ui = AdapterHarness()

    /** A favourite as GET favourite returns it. */
    private fun favourite(id: Int, vararg units: String) =
        json<AddToFavoriteResponse>("""{"id":$id,"product":${productJson(100 + id, "Item $id", *units)}}""")

    private fun show(vararg favourites: AddToFavoriteResponse): FavoriteListAdapter {
        // The one harness listener fills all five listener parameters.
        val adapter = FavoriteListAdapter(ui.activity, favourites.toMutableList(), ui.listener, ui.listener,
            ui.listener, ui.listener, ui.listener)
        ui.show(adapter)
        return adapter
    }

    private fun row(position: Int) = ui.holder<ProductsVH>(position)

    @Test
    fun rowShowsPricesAndCartStateOfItsProduct() {
        val adapter = show(favourite(1, "Small:400::9", "Large:700::9"),
            favourite(2, "Full:220::9").apply { product!!.cartQuantity = "2" })
        // Neither unit of favourite 1 is on offer, so the first unit's selling price (400) is
        // shown.
        assertEquals("NRs 400", row(0).txvSubCatItemPriceNew!!.text.toString())
        assertEquals("2", row(1).txvCartQuantity!!.text.toString())
        // The heart tap reports the row position (1), not the favourite id (2).
        ui.click(row(1).imvFavoritesRed)
        assertEquals(listOf("fav 1"), ui.events)
        // The first row rebound with a favourite whose second unit is on offer.
        adapter.favoriteProdList[0] = favourite(3, "Half:120::9", "Full:220:250:9")
        // Replacing the list entry alone leaves the old views bound; the notify call plus the
        // following layout rebinds row 0.
        adapter.notifyItemChanged(0)
        ui.layout()
        with(row(0)) {
            // Half at 120 has no old price, while Full at 220 has an old price of 250, so the
            // offered Full unit wins and 250 is shown struck through.
            assertEquals("NRs 220", txvSubCatItemPriceNew!!.text.toString())
            assertEquals("NRs 250", txvSubCatItemPriceOld!!.text.toString())
            assertTrue(shown(txvSubCatItemPriceOld) && struck(txvSubCatItemPriceOld))
        }
    }

    @Test
    fun plusOfARowMovedUpByARemovalChangesItsOwnProduct() {
        val adapter = show(favourite(1, "Full:220::9").apply { product!!.cartQuantity = "1" },
            favourite(2, "Full:220::9").apply { product!!.cartQuantity = "2" },
            favourite(3, "Full:220::9").apply { product!!.cartQuantity = "3" })
        // After the first favourite is removed, favourites 2 and 3 sit at positions 0 and 1.
        adapter.remove(adapter.favoriteProdList[0])
        ui.layout()
        // Plus on the row now at position 1 must raise favourite 3 from 3 to 4 and leave favourite
        // 2 at "2". The event carries the new position 1.
        ui.click(row(1).imvPlus)
        assertEquals("4", adapter.favoriteProdList[1].product!!.cartQuantity)
        assertEquals("2", adapter.favoriteProdList[0].product!!.cartQuantity)
        assertEquals(listOf("update 1 4 3"), ui.events)
    }

    @Test
    fun loadingFooterIsRemovedWhenTheNextPageArrives() {
        val adapter = show(favourite(1, "Full:220::9"))
        adapter.addLoadingFooter()
        ui.layout()
        assertTrue(ui.holder<Any?>(1) is LoadingVH)
        adapter.removeLoadingFooter()
        // A second removeLoadingFooter with no footer present must leave the one favourite row in
        // place.
        adapter.removeLoadingFooter()
        assertEquals(1, adapter.itemCount)
    }
}
