/*
 * Shows favorited products as grid cells by binding each AddToFavoriteResponse in favoriteProdList
 * to a ProductsVH inflated from the subcategory item layout. onBindViewHolder calls setProdcts,
 * which fills the name, image and first-unit-price texts, then lets changeViewAcToSku pick the
 * single-SKU or multi-SKU display and the offer and out-of-stock badges, then sets margins and the
 * add or edit cart controls; hideSkeletonLoading then clears the shimmer placeholders. Click
 * handlers pass the holder's current adapter position to the constructor listeners. The add,
 * remove, clear and loading-footer helpers change the caller's list in place and send the matching
 * RecyclerView notifications.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.shared.viewholder.ProductsVH
import com.seltevex.order.utils.extensions.toPxFromDp
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewInVisible
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.squareup.picasso.Picasso

/**
 * The item count is always the size of favoriteProdList, and this list is the same mutable object
 * the caller passed in, so edits made elsewhere need a notify call to show up.
 */
class FavoriteGridAdapter(
    var context: Context?,
    var favoriteProdList: MutableList<AddToFavoriteResponse>,
    var addToCartListener: OnAddToCartClickListener,
    var updateCartListener: OnCartUpdateListener,
    var deleteCartListener: OnCartProductDeleteListener,
    var listener: OnItemClick
) : RecyclerView.Adapter<ProductsVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsVH {
        return ProductsVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_subcategory_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return favoriteProdList.size
    }

    /**
     * In this adapter it is only written: true after addLoadingFooter, and false after
     * removeLoadingFooter, clear and clearAll.
     */
    var isLoadingAdded = false
    /**
     * Put before every price text with a single space, so a new price reads as currency, a space,
     * then GlobalUtils.formatNumber of the amount.
     */
    var currency: String? = "NRs"

    override fun onBindViewHolder(holder: ProductsVH, position: Int) {
        val response: AddToFavoriteResponse = favoriteProdList[position]

        holder.vwSeparatorBottom?.viewVisible()
        setProdcts(response, holder, position)
        hideSkeletonLoading(holder)
    }

    /**
     * The left margin is 0 for even positions and 2dp for odd ones, and the bottom margin is
     * always 2dp, all turned into pixels with the current context. For example, position 3 gives 3
     * % 2 = 1 and so a 2dp left margin, while position 4 gives none.
     */
    private fun setUpView(holder: ProductsVH, position: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            if (position % 2 == 0) 0 else (2).toPxFromDp(context), 0, 0, (2).toPxFromDp(context)
        )
        holder.rllGridListView?.layoutParams = layoutParams
    }

    /**
     * The first-unit-price title and prices set here are a first pass, because changeViewAcToSku
     * can overwrite them with an offered or selling price. A null product or an empty unitPrice
     * list leaves the title null and shows 0.0 prices.
     */
    private fun setProdcts(
        favProduct: AddToFavoriteResponse?, holder: ProductsVH, position: Int
    ) {
        val productResponse = favProduct?.product

        holder.txvSubCatItemName?.text = productResponse?.title
        holder.txvSubCatQuantity?.text =
            productResponse?.unitPrice?.getOrNull(0)?.title

        holder.txvSubCatItemPriceNew?.text =
            currency + " " + GlobalUtils.formatNumber(
                (productResponse?.unitPrice?.getOrNull(0)?.newPrice ?: 0.0)
            )
        holder.txvSubCatItemPriceOld?.text =
            currency + " " + GlobalUtils.formatNumber(
                (productResponse?.unitPrice?.getOrNull(0)?.oldPrice ?: 0.0)
            )
        // OR-ing in the strike-through flag keeps the flags already set, and doing it again later
        // changes nothing.
        holder.txvSubCatItemPriceOld?.paintFlags =
            holder.txvSubCatItemPriceOld?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
        setImages(holder, productResponse)

        changeViewAcToSku(holder, productResponse)
        setUpView(holder, position)
        handleAddEditView(productResponse, holder)

        // The listener reads adapterPosition when the click happens, not the position given at
        // bind time, so the index stays correct after rows are inserted or removed.
        holder.rllGridListView?.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }

        holder.lnlAddToCart?.setOnClickListener {
            addToCartListener.onAddToCartClick(holder.adapterPosition)
        }

        initCartQntyListener(holder, position, productResponse)
    }

    private fun initCartQntyListener(
        holder: ProductsVH?,
        position: Int,
        productResponse: Products?
    ) {
    }

    /**
     * Loads the first image's imageName with Picasso when the images list is not empty, and the
     * product icon otherwise, then clips the image to its outline.
     */
    private fun setImages(
        holder: ProductsVH, productResponse: Products?
    ) {
        if (!productResponse?.images.isNullOrEmpty()) {
            Picasso.get().load(productResponse?.images?.get(0)?.imageName)
                .into(holder.imvSubCatItemImage)
        } else {
            Picasso.get().load(productResponse?.icon).into(holder.imvSubCatItemImage)
        }
        holder.imvSubCatItemImage?.clipToOutline = true
    }

    /**
     * Only an empty-string cartQuantity shows the add button. Any other value, null included,
     * shows the edit controls with that quantity. The quantity text is then read back, and if it
     * is not empty it is parsed to choose the minus icon or the delete icon.
     */
    private fun handleAddEditView(
        productResponse: Products?, holder: ProductsVH
    ) {
        if (productResponse?.cartQuantity == "") {
            holder.lnlEditCartItem?.viewGone()
            holder.lnlAddToCart?.viewVisible()
        } else {
            holder.txvCartQuantity?.setText(productResponse?.cartQuantity)
            holder.lnlEditCartItem?.viewVisible()
            holder.lnlAddToCart?.viewGone()
        }
        val potentialDeleteQty = holder.txvCartQuantity?.text.toString()

        if (potentialDeleteQty != "") {
            setDeleteOrMinus(holder, Integer.parseInt(potentialDeleteQty))
        }
    }

    /**
     * A quantity above 1 shows the minus icon with the green add-to-cart tint. A quantity of 1 or
     * less, or null, shows the delete icon with the grey delete tint. For example, 3 shows minus
     * and 1 shows delete.
     */
    private fun setDeleteOrMinus(holder: ProductsVH, potentialDeleteQty: Int?) {
        if (potentialDeleteQty != null ){
            if (potentialDeleteQty > 1) {
                holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
                holder.imvMinus?.imageTintList =
                    context?.let { ContextCompat.getColorStateList(it, R.color.colorGreenAddToCart) }
            } else {
                holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
                holder.imvMinus?.imageTintList =
                    context?.let { ContextCompat.getColorStateList(it, R.color.cart_delete_grey) }
            }
        }else{
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.imageTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.cart_delete_grey) }
        }
    }

    /**
     * Stops and removes the shimmer, removes the placeholder backgrounds from the text fields, and
     * puts back the real add-to-cart background and button labels.
     */
    private fun hideSkeletonLoading(holder: ProductsVH) {
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled))

        val colors = intArrayOf(
            context?.resources?.getColor(R.color.colorYellow)!!
        )

        val colorStateList = ColorStateList(states, colors)

        holder.sflSubCategoryItem?.stopShimmer()
        holder.sflSubCategoryItem?.setShimmer(null)
        holder.txvSubCatItemName?.background = null
        holder.txvSubCatQuantity?.background = null
        holder.txvSubCatItemPriceNew?.background = null
        holder.txvSubCatItemPriceOld?.background = null
        holder.lnlAddToCart?.background =
            context?.resources?.getDrawable(R.drawable.btn_add_to_cart_bg)
        holder.txvAddToCart?.text = context?.getString(R.string.add)
        holder.txvViewProduct?.text = context?.getString(R.string.view_product)
    }

    /**
     * A list with exactly one unit price shows the cart controls, and that entry's hasOffer
     * decides the pricing. Any other count, including empty or null, hides the cart controls,
     * shows the view-product label and uses the first entry that has an offer. For example, with
     * three units where only the second has an offer, the second one's prices and title are shown.
     */
    private fun changeViewAcToSku(holder: ProductsVH, productResponse: Products?) {
        if (productResponse?.unitPrice?.size == 1) {
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewGone()

            if (productResponse.unitPrice?.get(0)?.hasOffer == true) {
                handleOffers(true, holder, productResponse)
            } else {
                handleOffers(false, holder, productResponse)
            }
        } else {
            // This default UnitPrice stays only when no entry has an offer, and in that case
            // showHideOffersForMultiSku takes its non-offer branch and never reads it.
            var unitPriceToShow = UnitPrice()
            var hasOffer = false
            if (!(productResponse?.unitPrice.isNullOrEmpty())) {
                for (i in 0 until productResponse?.unitPrice!!.size) {
                    if (productResponse.unitPrice!![i].hasOffer == true) {
                        unitPriceToShow = productResponse.unitPrice!![i]
                        hasOffer = true
                        break
                    }
                }
            }

            showHideOffersForMultiSku(hasOffer, holder, unitPriceToShow, productResponse)

            holder.rllCartView?.viewGone()
            holder.txvViewProduct?.viewVisible()
        }

        holder.txvSubCatItemPriceOld?.paintFlags =
            holder.txvSubCatItemPriceOld?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
        // show if all out of stock
        checkIfOutOfStock(holder, productResponse)
    }

    /**
     * Does nothing when there are no unit prices. If the offer badge is visible it stays, and
     * out-of-stock is hidden. If not, out-of-stock is shown only when every entry has stock == 0.
     * For example, stocks [0, 0] with no offer show it, and [0, 5] hide it.
     */
    private fun checkIfOutOfStock(holder: ProductsVH, productResponse: Products?) {
        if (!(productResponse?.unitPrice.isNullOrEmpty())) {
            val allItemsHaveZeroInventory = productResponse?.unitPrice!!.all {
                it.stock == 0
            }

            if (holder.txvDiscount?.visibility == View.VISIBLE) {
                holder.txvDiscount?.viewVisible()
                holder.txvOutOfStock?.viewGone()
            } else {
                holder.txvDiscount?.viewGone()

                if (allItemsHaveZeroInventory) {
                    holder.txvOutOfStock?.viewVisible()
                } else {
                    holder.txvOutOfStock?.viewGone()
                }
            }
        }
    }

    /**
     * Single-SKU pricing. With an offer it shows the red OFFER badge and the first entry's title,
     * new price and old price. Without one it shows sellingPrice and makes the old price
     * invisible, so it keeps its space in the layout.
     */
    fun handleOffers(bool: Boolean, holder: ProductsVH, productResponse: Products?) {
        if (bool) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList = context?.let {
                ContextCompat.getColorStateList(
                    it, R.color.colorRedDiscount
                )
            }
            holder.txvDiscount?.viewVisible()
            holder.txvSubCatQuantity?.text =
                productResponse?.unitPrice?.get(0)?.title
            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatItemPriceNew?.text =
                currency + " " + GlobalUtils.formatNumber(
                    (productResponse?.unitPrice?.get(0)?.newPrice ?: 0.0)
                )
            holder.txvSubCatItemPriceOld?.text =
                currency + " " + GlobalUtils.formatNumber(
                    (productResponse?.unitPrice?.get(0)?.oldPrice ?: 0.0)
                )
        } else {
            holder.txvDiscount?.viewGone()
            holder.txvSubCatItemPriceNew?.text =
                currency + " " + GlobalUtils.formatNumber(
                    (productResponse?.unitPrice?.get(0)?.sellingPrice ?: 0.0)
                )
            holder.txvSubCatItemPriceOld?.viewInVisible()
        }

    }

    /**
     * Multi-SKU pricing works like handleOffers but takes the offered entry chosen by the caller.
     * Without an offer it falls back to the first entry's sellingPrice and title through
     * getOrNull, so an empty list gives 0.0 and a null title.
     */
    fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: ProductsVH,
        unitPriceToShow: UnitPrice,
        productResponse: Products?
    ) {
        if (hasOffer) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList = context?.let {
                ContextCompat.getColorStateList(
                    it, R.color.colorRedDiscount
                )
            }
            holder.txvDiscount?.viewVisible()
            holder.txvSubCatItemPriceNew?.text =
                currency + " " + GlobalUtils.formatNumber((unitPriceToShow.newPrice ?: 0.0))
            holder.txvSubCatItemPriceOld?.text =
                currency + " " + GlobalUtils.formatNumber((unitPriceToShow.oldPrice ?: 0.0))
            holder.txvSubCatQuantity?.text = unitPriceToShow.title
        } else {
            holder.txvDiscount?.viewGone()
            holder.txvSubCatItemPriceNew?.text =
                currency + " " + GlobalUtils.formatNumber((productResponse?.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0))
            holder.txvSubCatQuantity?.text =
                productResponse?.unitPrice?.getOrNull(0)?.title
            holder.txvSubCatItemPriceOld?.viewInVisible()
        }
    }

    /**
     * Appends the item and reports the insertion at the new last index.
     */
    fun add(r: AddToFavoriteResponse) {
        favoriteProdList.add(r)
        notifyItemInserted(favoriteProdList.size - 1)
    }

    /**
     * A null list does nothing. Each item goes through add, so every insertion is reported on its
     * own.
     */
    fun addAll(categoryResponseList: List<AddToFavoriteResponse>?) {
        if (categoryResponseList != null) {
            for (response in categoryResponseList) {
                add(response)
            }
        }
    }

    /**
     * indexOf finds the first element equal to r. If nothing matches, it returns -1 and the list
     * stays unchanged.
     */
    fun remove(r: AddToFavoriteResponse?) {
        val position: Int = favoriteProdList.indexOf(r)
        if (position > -1) {
            favoriteProdList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes items one at a time from the front, sending notifyItemRemoved(0) for each, while
     * clearAll empties the list at once with a full refresh.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        favoriteProdList.clear()
        notifyDataSetChanged()
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * The footer is an empty AddToFavoriteResponse bound like any other row, so its null product
     * gets the fallback texts and 0.0 prices.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(AddToFavoriteResponse())
    }

    /**
     * Removes the last item whatever it is, so it expects the footer to still be at the end.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = favoriteProdList.size - 1
        val result = getItem(position)
        if (result != null) {
            favoriteProdList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Indexes the list directly, so a position outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): AddToFavoriteResponse? {
        return favoriteProdList[position]
    }

}
