/*
 * Shows redeemable products in a RecyclerView, with a loading footer row appended while more pages
 * load. View types come from each product's type field. The mutable list passed in drives counts
 * and positions, and add, remove and the clear methods pair each edit with its notify call. Taps
 * on a product row are passed to the OnItemClick listener as that row's position.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.RedeemProduct
import com.seltevex.order.feature.shared.viewholder.RedeemProductPagination
import com.seltevex.order.feature.shared.viewholder.RedeemProductVH
import com.squareup.picasso.Picasso
import com.seltevex.order.utils.constants.CategoryConstants

class RedeemProductsAdapter(
    var context: Context,
    var redeemProducts: MutableList<RedeemProduct>,
    var listener: OnItemClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isLoadingAdded = false


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The product section gets the product layout; every other view type gets the pagination
        // footer layout.
        return when (viewType) {
            // redeem product row
            CategoryConstants.redeemProductSection -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view: View = layoutInflater.inflate(R.layout.adapter_redeem_product, parent, false)
                RedeemProductVH(view)
            }

            else -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view: View = layoutInflater.inflate(R.layout.adapter_redeem_product_pagination, parent, false)
                RedeemProductPagination(view)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only product rows are bound; footer rows keep their inflated layout unchanged.
        when (getItemViewType(position)) {

            CategoryConstants.redeemProductSection -> {
                val productVH = holder as RedeemProductVH

                showDetails(redeemProducts[position], productVH)
            }

        }
    }

    override fun getItemCount(): Int {
        return redeemProducts.size
    }


    override fun getItemViewType(position: Int): Int {
        // Only the redeem product type becomes a product row; every other type maps to the loading
        // section.
        return when (redeemProducts[position].type) {

            CategoryConstants.redeemProduct -> CategoryConstants.redeemProductSection
            else -> CategoryConstants.loadingSection
        }
    }

    private fun showDetails(redeemProduct: RedeemProduct, redeemProductVH: RedeemProductVH) {
        redeemProductVH.txvRedeemProductName?.text = redeemProduct.title
        // The numeric points are converted to text and inserted into the points_only format
        // string.
        redeemProductVH.txvRedeemPayOnlyPts?.text = context.getString(R.string.points_only, redeemProduct.points.toString())

        // The placeholder shows until the image arrives, replacing whatever picture a recycled row
        // held.
        Picasso.get().load(redeemProduct.image)
            .placeholder(R.drawable.ic_dalle_placeholder)
            .into(redeemProductVH.imvRedeemProduct)

        // Clips the image to its view's outline, so the picture follows the shape of that outline.
        redeemProductVH.imvRedeemProduct?.clipToOutline = true

        // The position is read at tap time rather than captured at bind time, so rows shifted by
        // later inserts or removals report where they are now.
        redeemProductVH?.rllRedeemProduct?.setOnClickListener {
            listener.onItemClick(redeemProductVH.adapterPosition)
        }


    }


    fun add(r: RedeemProduct) {
        redeemProducts.add(r)
        notifyItemInserted(redeemProducts.size - 1)
    }

    /**
     * A null list does nothing; each product gets its own insert notification.
     */
    fun addAll(categoryResponseList: MutableList<RedeemProduct>?) {
        categoryResponseList?.forEach {
            add(it)
        }

    }

    /**
     * Only the first equal product is removed; if none matches, nothing changes.
     */
    fun remove(r: RedeemProduct?) {
        val position: Int = redeemProducts.indexOf(r)
        if (position > -1) {
            redeemProducts.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Empties the list one front row at a time with a removal notification per row, unlike the
        // single full refresh in clearAll.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        redeemProducts.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        add(RedeemProduct("loading"))
    }

    /**
     * The last row is removed only if its type is "loading", so calling this without a footer
     * never removes a real product.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position: Int = redeemProducts.size - 1
        val item = getItem(position)
        if (redeemProducts[position].type == "loading" && item != null) {
            redeemProducts.removeAt(position)
            notifyItemRemoved(position)


        }
    }

    fun getItem(position: Int): RedeemProduct? {
        return redeemProducts[position]
    }

}
