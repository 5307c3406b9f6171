/*
 * Shows a product list in a RecyclerView, where each entry's type picks either a product cell or a
 * loading cell. onBindViewHolder fills product cells in a fixed order: margins by position, title
 * and first-SKU prices, thumbnail, then offer and stock badges. The offer step can overwrite the
 * price text set before it. productList is held by reference and changed in place by add, remove,
 * clear and the loading-footer helpers, and each of these sends the matching notify call so the
 * RecyclerView stays in step. Clicks go to homeListener when from equals "home", and to listener
 * otherwise.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnHomeProductClicked
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.shared.viewholder.RelatedItemsVH
import com.seltevex.order.feature.shared.viewholder.RelatedProductsPaginationVH
import com.seltevex.order.utils.extensions.toPxFromDp
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewInVisible
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.ImageUtils
import io.reactivex.disposables.CompositeDisposable
import com.seltevex.order.utils.constants.CategoryConstants

/**
 * The adapter keeps the caller's list object, so changes made to it from outside show up only
 * after the caller sends its own notify call.
 */
class RelatedItemsAdapter(
    var context: Context?,
    var productList: MutableList<Products>,
    var listener: OnItemClick? = null,
    var from: String? = null,
    var homeListener: OnHomeProductClicked? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by addLoadingFooter and reset by removeLoadingFooter, clear and clearAll.
     */
    private var isLoadingAdded = false
    /**
     * A new container is made on each attach because a disposed CompositeDisposable cannot be
     * reused; RxJava disposes anything added to it at once.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Passed as the first format argument of nrs_amount in every price string, so a change shows
     * only on cells bound after it.
     */
    var currency: String? = "NRs"

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.apply {
            this.dispose()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    // View type 1003 is a product cell, anything else is the pagination (loading) cell
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Inflating with attachToRoot false is needed because the RecyclerView attaches item views
        // itself.
        when (viewType) {
            CategoryConstants.relatedItemSection -> {
                val v1 = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_recommended_products,
                    parent,
                    false
                )
                viewHolder = RelatedItemsVH(v1)
            }
            else -> {
                val v1 = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_related_products_pagiantions,
                    parent,
                    false
                )
                viewHolder = RelatedProductsPaginationVH(v1)
            }
        }

        return viewHolder

    }

    override fun getItemCount(): Int {
        // The count includes the loading footer entry, since the footer lives in productList like
        // any product.
        return productList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading cells get no binding. The cast holds because onCreateViewHolder builds a
        // RelatedItemsVH for this same view type.
        if (getItemViewType(position) == CategoryConstants.relatedItemSection) {

            val product = productList[position]
            val inflatedHolder = holder as RelatedItemsVH
            setUpView(inflatedHolder, position)
            setProducts(product, inflatedHolder, position)
        }

    }

    override fun getItemViewType(position: Int): Int {

        // offerProducts and relatedItem both become product cells. Any other type, including null
        // and the footer's type, becomes the loading cell.
        return when (productList[position].type) {
            CategoryConstants.offerProducts -> CategoryConstants.relatedItemSection
            CategoryConstants.relatedItem -> CategoryConstants.relatedItemSection
            else -> {
                CategoryConstants.loadingSection
            }
        }
    }

    private fun setUpView(holder: RelatedItemsVH, position: Int) {
        // Every cell gets fresh params with a fixed 256dp height, so margins from a recycled view
        // never carry over. The first cell gets a 6dp start margin and the last a 6dp end margin.
        // In a one-item list, position 0 matches first, so only the start margin is applied.
        if (position == 0) {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                256.toPxFromDp(context)
            )
            params.setMargins(6.toPxFromDp(context), 0, 0, 0)
            holder.rllRecommendedProduct?.layoutParams = params
        } else if (position == productList.size - 1) {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                256.toPxFromDp(context)
            )
            params.setMargins(0, 0, 6.toPxFromDp(context), 0)
            holder.rllRecommendedProduct?.layoutParams = params
        } else {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                256.toPxFromDp(context)
            )
            params.setMargins(0.toPxFromDp(context), 0, 0, 0)
            holder.rllRecommendedProduct?.layoutParams = params
        }
    }

    private fun setProducts(product: Products, holder: RelatedItemsVH, position: Int) {
        // These price texts are provisional, because changeViewAcToSku sets the new price again in
        // every branch.
        holder.txvRecommendedItemName?.text = product.title
        // Reads the first unitPrice entry if there is one.
        // A null or empty list or a null price shows 0.0.
        holder.txvNewPriceRecommended?.text = context?.getString(
            R.string.nrs_amount,
            currency,
            GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.newPrice ?: 0.0)
        )
        holder.txvOldPriceRecommended?.text = context?.getString(
            R.string.nrs_amount,
            currency,
            GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.oldPrice ?: 0.0)
        )
        // OR keeps the other paint bits. Adding the strike-through flag again on rebind changes
        // nothing.
        holder.txvOldPriceRecommended?.paintFlags =
            holder.txvOldPriceRecommended?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!

        setImages(holder, product)
        changeViewAcToSku(holder, product)

        // The home path reads the item at the position captured when the cell was bound. The other
        // path passes holder.adapterPosition, read when the click happens.
        holder.rllRecommendedProduct?.setOnClickListener {
            if (from == "home") {
                homeListener?.onHomeProductClicked(productList[position])
            } else {
                listener?.onItemClick(holder.adapterPosition)
            }
        }
    }

    private fun setImages(holder: RelatedItemsVH, product: Products) {

        ImageUtils.loadThumbnailImage(
            context,
            product,
            holder.imvRecommendedItemImage
        )

        // Clips the image to the view's outline, so the image follows the shape of the view's
        // background.
        holder.imvRecommendedItemImage?.clipToOutline = true


    }

    /**
     * Chooses how to show offers by the number of SKUs. A single SKU uses its own flag, and any
     * other count, including zero or null, goes to the multi-SKU path. With no offer, both paths
     * show the first SKU's sellingPrice, or 0.0 when there is none.
     */
    private fun changeViewAcToSku(holder: RelatedItemsVH, product: Products) {

        // For example, one SKU with hasOffer null takes the second branch and shows no offer. Two
        // SKUs where only the second has an offer take the else branch, and the loop picks index
        // 1.
        if (product.unitPrice?.size == 1 && product.unitPrice?.get(0)?.hasOffer == true) {

            handleOffers(
                true,
                holder,
                product
            )

        } else if (product.unitPrice?.size == 1) {

            handleOffers(false, holder, product)

        } else {
            var showOffer = false
            // The empty UnitPrice is passed only when no offer is found, and that path does not
            // read its prices.
            var unitPriceToShow = UnitPrice()

            // Show the first SKU that carries an offer
            product.unitPrice?.let {
                if (it.isNotEmpty()) {
                    // The loop stops at the first SKU with an offer, so offers on later SKUs are
                    // never shown.
                    for (i in 0 until product.unitPrice!!.size) {
                        if (product.unitPrice?.get(i)?.hasOffer == true) {
                            showOffer = true
                            unitPriceToShow = product.unitPrice?.get(i)!!
                            break
                        }
                    }
                }
            }
            showHideOffersForMultiSku(
                showOffer,
                holder,
                unitPriceToShow,
                product
            )
        }

        //set strikethrough one old price to show that new price is cheaper
        holder.txvOldPriceRecommended?.paintFlags =
            holder.txvOldPriceRecommended?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!

        // This runs last because it reads the discount badge visibility that the offer step has
        // just set.
        checkIfProductOutOfStock(product, holder)

    }

    /**
     * Callers must pass a product with at least one SKU, because get(0) throws on an empty list.
     * On the offer path the badge shows the offer text with a red tint and both prices are shown.
     * Otherwise the badge is hidden and only sellingPrice is shown.
     */
    fun handleOffers(
        showOffer: Boolean,
        holder: RelatedItemsVH,
        product: Products
    ) {
        if (showOffer) {
            holder.txvDiscountRecommended?.text = context?.getString(
                R.string.offer_caps
            )
            holder.txvDiscountRecommended?.backgroundTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.colorRedDiscount) }

            holder.txvDiscountRecommended.viewVisible()
            holder.txvNewPriceRecommended?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.newPrice ?: 0.0)
            )
            holder.txvOldPriceRecommended?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.oldPrice ?: 0.0)
            )
            holder.txvOldPriceRecommended?.viewVisible()

        } else {
            holder.txvDiscountRecommended.viewGone()
            holder.txvNewPriceRecommended?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(
                    product.unitPrice?.get(0)?.sellingPrice ?: 0.0
                )
            )
            holder.txvOldPriceRecommended?.viewInVisible()
        }
    }

    /**
     * Works like handleOffers, but offer prices come from the chosen SKU. The no-offer path uses
     * getOrNull, so a null or empty list shows 0.0.
     */
    private fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: RelatedItemsVH,
        unitPriceToShow: UnitPrice,
        product: Products
    ) {
        if (hasOffer) {

            holder.txvDiscountRecommended?.text = context?.getString(
                R.string.offer_caps
            )
            holder.txvDiscountRecommended?.backgroundTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.colorRedDiscount) }

            holder.txvDiscountRecommended.viewVisible()
            holder.txvNewPriceRecommended?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(unitPriceToShow.newPrice ?: 0.0)
            )
            holder.txvOldPriceRecommended?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(unitPriceToShow.oldPrice ?: 0.0)
            )
            holder.txvOldPriceRecommended?.viewVisible()

        } else {
            holder.txvDiscountRecommended.viewGone()

            holder.txvOldPriceRecommended?.viewInVisible()
            holder.txvNewPriceRecommended?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(
                    product.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0
                )
            )

        }
    }

    /**
     * A null stock counts as in stock, because null is not equal to 0. With a null or empty
     * unitPrice list, both badges keep whatever visibility the recycled view already had.
     */
    private fun checkIfProductOutOfStock(product: Products?, holder: RelatedItemsVH) {
        product?.let {
            if (!it.unitPrice.isNullOrEmpty()) {

                // Out of stock only when every SKU reports a stock of exactly 0
                var isOutOfStock = true
                it.unitPrice?.forEach { item ->
                    if (item.stock != 0) {
                        isOutOfStock = false
                        // This label only skips to the next item; the loop does not stop. The
                        // result is still correct, because isOutOfStock is only ever set to false.
                        return@forEach
                    }
                }

                if (isOutOfStock) {

                    // A visible offer badge takes priority, so the out-of-stock label shows only
                    // on cells without an offer.
                    if (holder.txvDiscountRecommended?.visibility == View.VISIBLE) {
                        holder.txvDiscountRecommended?.viewVisible()
                        holder.txvOutOfStockRecommended?.viewGone()

                    } else {
                        holder.txvDiscountRecommended?.viewGone()
                        holder.txvOutOfStockRecommended?.viewVisible()

                    }

                } else {
                    if (holder.txvDiscountRecommended?.visibility == View.VISIBLE) {
                        holder.txvDiscountRecommended?.viewVisible()
                        holder.txvOutOfStockRecommended?.viewGone()

                    } else {
                        holder.txvDiscountRecommended?.viewGone()
                        holder.txvOutOfStockRecommended?.viewGone()
                    }

                }
            }
        }
    }

    /**
     * Appends and notifies only the new last index, so existing cells are not rebound.
     */
    fun add(r: Products) {
        productList.add(r)
        notifyItemInserted(productList.size - 1)
    }

    /**
     * A null list is ignored. Each item is inserted and notified one at a time.
     */
    fun addAll(categoryResponseList: List<Products>?) {
        if (categoryResponseList != null) {
            for (result in categoryResponseList) {
                add(result)
            }
        }

    }

    fun remove(r: Products?) {
        // indexOf compares with equals and finds the first match. A missing or null item gives -1,
        // and the call then does nothing.
        val position: Int = productList.indexOf(r)
        if (position > -1) {
            productList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Removes from the front one item at a time, sending a notifyItemRemoved for each.
        // clearAll empties the list in one step with a single notifyDataSetChanged.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        productList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }


    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer is a bare Products whose type matches neither product type, so
        // getItemViewType turns it into the loading cell.
        val products = Products()
        products.type = "laoding"
        add(products)
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false

        // Expects the footer to still be the last entry, because whatever item is last gets
        // removed. On an empty list the index is -1 and getItem throws.
        val position: Int = productList.size - 1
        val result: Products? = (getItem((position)))

        if (result != null) {
            productList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): Products? {
        // Indexes the list directly, so a position out of range throws instead of returning null.
        return productList[position]
    }
}
