package com.seltevex.order.feature.shared

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.seltevex.order.AppTestSupport
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.CartProductClickListener
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnBannerClickListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnFavAddRemoveListener
import com.seltevex.order.feature.shared.listener.OnHomeProductClicked
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.OnTrackOrReorderClick
import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.model.response.Products
import org.robolectric.Robolectric

/**
 * Shows an adapter the way its screen does: in a RecyclerView on an activity with the app theme,
 * laid out so that rows are created, bound and clickable at their adapter positions.
 */
class AdapterHarness {
    /**
     * A plain activity with the app theme, so rows inflate with the theme's attributes.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(R.style.AppTheme) }
    val list = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        // With no item animator, a notify call shows its change at the next layout, without
        // waiting for animations.
        itemAnimator = null
        activity.setContentView(this)
    }

    /** Every listener call, in order, as text ("update 0 4 3"). */
    val events = mutableListOf<String>()

    /** One object for every listener the adapters take. */
    val listener = Listener()

    /**
     * One object implements every listener, so each adapter's calls land in the same ordered
     * [events].
     */
    inner class Listener : OnAddToCartClickListener, OnCartUpdateListener, OnCartProductDeleteListener,
        OnItemClick, OnFavAddRemoveListener, OnBannerClickListener, OnHomeProductClicked, CartProductClickListener, OnTrackOrReorderClick {
        override fun onAddToCartClick(position: Int) { events += "add $position" }
        override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int) {
            events += "update $position $quantity $previousQuantity"
        }
        override fun onCartProductDelete(position: Int, productId: Int) { events += "delete $position $productId" }
        override fun onItemClick(position: Int) { events += "item $position" }
        override fun onBannerClick(linkTo: String, websiteUrl: String, type: String, product: Products?, categories: Categories?) {
            events += "banner $type"
        }
        override fun addOrRemoveFav(position: Int) { events += "fav $position" }
        override fun onHomeProductClicked(product: Products) { events += "home ${product.title}" }
        override fun onCartProductClicked(products: Products) { events += "cart ${products.title}" }
        override fun onTrackOrReorderClick(position: Int, trackOrReorder: String) { events += "track $position $trackOrReorder" }
    }

    init {
        AppTestSupport.installProviders()
    }

    /** Attaches the adapter and lays the list out, which binds every row. */
    fun show(adapter: RecyclerView.Adapter<*>): AdapterHarness {
        list.adapter = adapter
        layout()
        return this
    }

    /** Lays the list out again, rebinding the rows that a notify call changed. */
    fun layout() {
        // 1080 × 20000 pixels is enough to lay out every row of the test lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
    }

    fun <VH> holder(position: Int): VH {
        @Suppress("UNCHECKED_CAST")
        return list.findViewHolderForAdapterPosition(position) as VH
    }

    /** Taps a view and lets the list rebind what the tap changed. */
    fun click(view: View?) {
        view!!.performClick()
        layout()
    }

    companion object {
        val gson = Gson()

        inline fun <reified T> json(text: String): T = gson.fromJson(text, T::class.java)

        /** A product as the shop API sends it; units are "title:sellingPrice:oldPrice:stock". */
        fun product(id: Int, title: String, vararg units: String): Products = json(productJson(id, title, *units))

        /**
         * Units go straight into the JSON, so titles must not contain quotes.
         */
        fun productJson(id: Int, title: String, vararg units: String) =
            """{"id":$id,"title":"$title","unitPrice":[${units.joinToString(",") { unit(it) }}]}"""

        /** A unit priced the way the API prices it: an old price above the selling price is an offer. */
        private fun unit(spec: String): String {
            // The spec needs exactly four parts. "Full:220:250:9" is an offer with newPrice 220,
            // while "Full:220::9" has a null oldPrice and no offer.
            val (title, selling, old, stock) = spec.split(":")
            val offer = old.isNotEmpty() && old.toDouble() > selling.toDouble()
            return """{"title":"$title","sellingPrice":$selling,"oldPrice":${old.ifEmpty { "null" }},
                "newPrice":${if (offer) selling else "null"},"hasOffer":$offer,"stock":$stock}"""
        }

        /**
         * The flags and the mask are combined before the comparison, so this tells whether the
         * text is struck through.
         */
        fun struck(view: TextView?) = view!!.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0

        fun shown(view: View?) = view!!.visibility == View.VISIBLE
    }
}
