/*
 * Binds a caller-owned mutable list of Products into RecyclerView cells that show the name, unit,
 * prices, image, offer and out-of-stock badges, and either an add button or a quantity editor.
 * Each bind runs in order: setUpView sets the margins, setProdcts fills the content and attaches
 * the listeners, and hideSkeletonLoading clears the loading look. Add, plus, minus and
 * quantity-field actions first write the product's cartQuantity, then report to the add, update or
 * delete listener and redraw the row. The public methods enableBtn, enableDeleteBtn and
 * setQuantityIfUpdateError let the owner turn spinners off or roll a quantity back. The add,
 * remove and footer helpers change the list and send the matching notify calls.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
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
 * Holds searchProductList by reference, so changes the caller makes to that list show up here, and
 * this adapter's helpers change the caller's list.
 */
class SearchProductsAdapter(
    var context: Context,
    var searchProductList: MutableList<Products>,
    var addToCartListener: OnAddToCartClickListener,
    var updateCartListener: OnCartUpdateListener,
    var deleteCartListener: OnCartProductDeleteListener,
    var listener: OnItemClick,
) : RecyclerView.Adapter<ProductsVH>() {
    private var isLoadingAdded = false

    /**
     * Prefix put in front of every price, either through the R.string.nrs_amount format or a
     * string template.
     */
    var currency: String? = "NRs"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_subcategory_item, parent, false)
        // The watcher is attached once, when the holder is created, and not on every bind, because
        // addTextChangedListener adds a watcher instead of replacing one.
        return ProductsVH(view).also { initTextChangeListener(it) }
    }

    override fun getItemCount(): Int {
        return searchProductList.size
    }

    /**
     * The order matters: hideSkeletonLoading runs last, so the add-button background and labels it
     * sets are not overwritten.
     */
    override fun onBindViewHolder(holder: ProductsVH, position: Int) {
        val subCategoryItems = searchProductList[position]
        setUpView(holder, position)
        setProdcts(subCategoryItems, holder, position)
        hideSkeletonLoading(holder)
    }

    private fun setProdcts(
        subCategoryItems: Products,
        holder: ProductsVH,
        position: Int,
    ) {
        // A null toEnableBtn counts as disabled, so the add icon is swapped for a progress bar
        // until enableBtn(position, true) is called.
        holder.lnlAddToCart?.isEnabled = subCategoryItems.toEnableBtn == true
        if (subCategoryItems.toEnableBtn == true) {
            holder.imvAddToCart?.viewVisible()
            holder.prbAddToCart?.viewGone()
        } else {
            holder.imvAddToCart?.viewGone()
            holder.prbAddToCart?.viewVisible()
        }
        showHideDeleteProgressLoading(holder, subCategoryItems)
        holder.txvSubCatItemName?.text = subCategoryItems.title
        // getOrNull leaves the text null when unitPrice is null or empty, instead of throwing.
        holder.txvSubCatQuantity?.text =
            subCategoryItems.unitPrice?.getOrNull(0)?.title
        // These prices and the unit title are provisional, because changeViewAcToSku below
        // rewrites them based on how many SKUs the product has.
        holder.txvSubCatItemPriceNew?.text = context.getString(
            R.string.nrs_amount,
            currency,
            GlobalUtils.formatNumber(
                subCategoryItems.unitPrice?.getOrNull(0)?.newPrice
                    ?: 0.0,
            ),
        )
        holder.txvSubCatItemPriceOld?.text = context.getString(
            R.string.nrs_amount,
            currency,
            GlobalUtils.formatNumber(
                subCategoryItems.unitPrice?.getOrNull(0)?.oldPrice
                    ?: 0.0,
            ),
        )
        // The OR keeps the existing paint flags, so applying the strike-through again on rebind
        // has no extra effect.
        holder.txvSubCatItemPriceOld?.paintFlags = holder.txvSubCatItemPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!
        setProductImage(holder, subCategoryItems)
        changeViewAcToSku(holder, subCategoryItems)
        // Must run before initCartQntyListener, which captures the quantity shown in
        // txvCartQuantity as its previous value.
        handleAddEditView(subCategoryItems, holder)

        holder.txvSubCatItemName?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View) {
                    Log.d("ProductsAdapter", "nameClick")
                    // Reads adapterPosition when the click happens instead of using the bound
                    // position, so the index is still correct after items are inserted or removed.
                    listener.onItemClick(holder.adapterPosition)
                }
            },
        )
        holder.imvSubCatItemImage?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View) {
                    Log.d("ProductsAdapter", "imageClick")
                    listener.onItemClick(holder.adapterPosition)
                }
            },
        )

        holder.lnlAddToCart?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View) {
                    addToCartListener.onAddToCartClick(holder.adapterPosition)
                }
            },
        )
        holder.imvPlus?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View) {
                    // Reads the quantity shown in the field, not the model, and treats an empty
                    // field as 0.
                    val quantity = holder.txvCartQuantity?.text.toString().ifEmpty { "0" }
                    var currentQuantity = quantity.toInt()
                    val previousValues = quantity.toInt()
                    // Caps the quantity at 999: "998" becomes 999 and is reported with previous
                    // value 998, while "999" does nothing.
                    if (currentQuantity <= 998) {
                        currentQuantity++
                        subCategoryItems.cartQuantity = currentQuantity.toString()
                        updateCartListener.onCartUpdate(holder.adapterPosition, currentQuantity, previousValues)
                        notifyItemChanged(holder.adapterPosition)
                    }
                }
            },
        )
        holder.imvMinus?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View) {
                    val quantity = holder.txvCartQuantity?.text.toString().ifEmpty { "0" }
                    var currentQuantity = quantity.toInt()
                    val previousValues = quantity.toInt()
                    // A quantity of 0 is only recorded and nothing is reported. A quantity of 1
                    // stays 1 and asks the delete listener to remove the product id, using 0 when
                    // the id is null. Anything higher is lowered by one: "3" is reported as 2 with
                    // previous value 3.
                    if (currentQuantity == 0) {
                        subCategoryItems.cartQuantity = 0.toString()
                    } else if (currentQuantity == 1) {
                        subCategoryItems.cartQuantity = 1.toString()
                        deleteCartListener.onCartProductDelete(holder.adapterPosition, subCategoryItems.id ?: 0)
                    } else {
                        currentQuantity--
                        subCategoryItems.cartQuantity = currentQuantity.toString()
                        updateCartListener.onCartUpdate(holder.adapterPosition, currentQuantity, previousValues)
                    }
                    // Redraws in every branch, so the minus or delete icon is chosen again from
                    // the new quantity.
                    notifyItemChanged(holder.adapterPosition)
                }
            },
        )
        initCartQntyListener(holder, position, subCategoryItems)
    }

    private fun setProductImage(holder: ProductsVH, subCategoryItems: Products) {
        // Uses the icon when images is null or empty, and otherwise the first image's imageName.
        if (subCategoryItems.images.isNullOrEmpty()) {
            Picasso.get().load(subCategoryItems.icon).into(holder.imvSubCatItemImage)
        } else {
            Picasso.get().load(subCategoryItems.images?.get(0)?.imageName).into(holder.imvSubCatItemImage)
        }
        // Clips the image to the outline of its background shape.
        holder.imvSubCatItemImage?.clipToOutline = true
    }

    private fun handleAddEditView(subCategoryItems: Products?, holder: ProductsVH) {
        // Only an empty string means the product is not in the cart. A null cartQuantity goes to
        // the else branch and shows the editor with an empty field.
        if (subCategoryItems?.cartQuantity == "") {
            holder.lnlEditCartItem?.viewGone()
            holder.lnlAddToCart?.viewVisible()
        } else {
            holder.txvCartQuantity?.setText(subCategoryItems?.cartQuantity)
            holder.lnlEditCartItem?.viewVisible()
            holder.lnlAddToCart?.viewGone()
        }
        val quantity: Int
        // Reads the field back instead of the model, so the icon matches what is displayed: "1"
        // picks the delete icon and "2" picks the minus icon.
        val qty = holder.txvCartQuantity?.text.toString()
        if (qty != "") {
            quantity = qty.toInt()
            setDeleteOrMinus(holder, quantity)
        }
    }

    /**
     * A quantity above 1 shows a green minus icon; 1, 0 or null shows a grey delete icon. This
     * matches the minus click, where 1 triggers a delete.
     */
    private fun setDeleteOrMinus(holder: ProductsVH, quantity: Int?) {
        if (quantity != null && quantity > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.imageTintList = ContextCompat.getColorStateList(context, R.color.colorGreenAddToCart)
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.imageTintList = ContextCompat.getColorStateList(context, R.color.cart_delete_grey)
        }
    }

    private fun initCartQntyListener(
        holder: ProductsVH,
        position: Int,
        subCategoryItems: Products,
    ) {
        // The previous value is captured at bind time, with an empty field counting as 1. Each
        // commit ends in notifyItemChanged, and the rebind captures the value again for the next
        // edit.
        val quntity = holder.txvCartQuantity?.text.toString().ifEmpty { "1" }
        val prevQuantity = quntity.toInt()
        // Tapping the field shows the cursor; pressing Done hides it again.
        holder.txvCartQuantity?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    holder?.txvCartQuantity?.isCursorVisible = true
                }
            },
        )
        holder.txvCartQuantity?.setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?,
                ): Boolean {
                    // Only IME_ACTION_DONE commits the edit, and an empty field commits 1.
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        holder?.txvCartQuantity?.isCursorVisible = false
                        val quantity = holder.txvCartQuantity?.text.toString().ifEmpty { "1" }
                        var currentQuantity = quantity.toInt()
                        subCategoryItems.cartQuantity = currentQuantity.toString()
                        // A typed leading zero has already been rewritten by the watcher: typing
                        // "05" commits 15.
                        updateCartListener.onCartUpdate(holder.adapterPosition, currentQuantity, prevQuantity)
                        notifyItemChanged(holder.adapterPosition)
                    }
                    return false
                }
            },
        )
    }

    private fun hideSkeletonLoading(holder: ProductsVH) {
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled))
        val colors = intArrayOf(
            context.resources.getColor(R.color.colorYellow),
        )
        val colorStateList = ColorStateList(states, colors)
        // Stops the shimmer and removes the backgrounds the text views carry while loading, then
        // sets the add button's real background and labels.
        holder.sflSubCategoryItem?.stopShimmer()
        holder.sflSubCategoryItem?.setShimmer(null)
        holder.txvSubCatItemName?.background = null
        holder.txvSubCatQuantity?.background = null
        holder.txvSubCatItemPriceNew?.background = null
        holder.txvSubCatItemPriceOld?.background = null
        holder.lnlAddToCart?.background = context?.resources?.getDrawable(R.drawable.btn_add_to_cart_bg)
        holder.txvAddToCart?.text = context.getString(R.string.add)
        holder.txvViewProduct?.text = context.getString(R.string.view_product)
    }

    private fun changeViewAcToSku(holder: ProductsVH, subCategoryItems: Products) {
        // A product with exactly one SKU gets the cart controls inline. A product with zero or
        // several SKUs shows the view-product link instead.
        if (subCategoryItems.unitPrice?.size == 1) {
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewGone()
            if (subCategoryItems.unitPrice?.get(0)?.hasOffer == true) {
                handleOffersForSingleSku(true, holder, subCategoryItems)
            } else {
                handleOffersForSingleSku(false, holder, subCategoryItems)
            }
        } else {
            var skuWithOffer = UnitPrice()
            var isOfferProduct = false
            // Picks the first SKU with hasOffer: for SKUs [no offer, offer A, offer B] it picks A.
            // The default UnitPrice() is passed on only when isOfferProduct is false, and is then
            // not read.
            if (!subCategoryItems.unitPrice.isNullOrEmpty()) {
                for (i in 0 until subCategoryItems.unitPrice!!.size) {
                    if (subCategoryItems.unitPrice!![i]?.hasOffer == true) {
                        isOfferProduct = true
                        skuWithOffer = subCategoryItems.unitPrice!![i]!!
                        break
                    }
                }
            }
            // Hides the discount badge for multi-SKU products. checkIfProductOutOfStock reads this
            // visibility.
            holder.txvDiscount?.viewGone()
            handleOfferForMultiSKu(skuWithOffer, holder, isOfferProduct, subCategoryItems)
            holder.rllCartView?.viewGone()
            holder.txvViewProduct?.viewVisible()
        }
        holder.txvSubCatItemPriceOld?.paintFlags = holder.txvSubCatItemPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!! /*it can strikethrough price*/
        // Runs after the offer handling, because it uses the discount badge's visibility to decide
        // which badge wins.
        checkIfProductOutOfStock(subCategoryItems, holder)
    }

    private fun handleOfferForMultiSKu(
        skuWithOffer: UnitPrice,
        holder: ProductsVH,
        hasOffer: Boolean,
        searchProduct: Products,
    ) {
        if (hasOffer) {
            holder.txvSubCatQuantity?.text = skuWithOffer.title
            holder.txvSubCatItemPriceOld?.viewVisible()
            // The offered SKU's title, old price and new price replace the provisional values. The
            // text is built with a template, not the string resource.
            holder.txvSubCatItemPriceOld?.text = "$currency ${GlobalUtils.formatNumber(skuWithOffer.oldPrice ?: 0.0)}"
            holder.txvSubCatItemPriceNew?.text = "$currency ${GlobalUtils.formatNumber(skuWithOffer.newPrice ?: 0.0)}"
        } else {
            holder.txvSubCatQuantity?.text = searchProduct.unitPrice?.getOrNull(0)?.title
            holder.txvSubCatItemPriceOld?.viewGone()
            // Without an offer, the first SKU's sellingPrice is shown, not its newPrice, and the
            // old price is hidden.
            holder.txvSubCatItemPriceNew?.text = "$currency ${GlobalUtils.formatNumber(searchProduct.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0)}"
        }
    }

    /**
     * The product is out of stock only when every SKU has stock exactly 0; a null stock counts as
     * in stock. A null or empty unitPrice list leaves both badges as they were.
     */
    private fun checkIfProductOutOfStock(searchProduct: Products, holder: ProductsVH) {
        var isOutOfStock = true
        if (!searchProduct.unitPrice.isNullOrEmpty()) {
            for (i in 0 until searchProduct.unitPrice!!.size) {
                if (searchProduct.unitPrice!![i].stock != 0) {
                    isOutOfStock = false
                    break
                }
            }
            // A visible discount badge takes priority: a single offered SKU with stock 0 keeps its
            // offer badge and does not show the out-of-stock label.
            if (holder.txvDiscount?.visibility == View.VISIBLE) {
                holder.txvDiscount?.viewVisible()
                holder.txvOutOfStock?.viewGone()
            } else if (isOutOfStock) {
                holder.txvDiscount?.viewGone()
                holder.txvOutOfStock?.viewVisible()
            } else {
                holder.txvDiscount?.viewGone()
                holder.txvOutOfStock?.viewGone()
            }
        }
    }

    /**
     * For a single-SKU product. With an offer it shows a red badge, the SKU title, and newPrice
     * against a struck-through oldPrice. Without one it hides the badge, shows sellingPrice, and
     * shows the out-of-stock label when that SKU's stock is 0.
     */
    fun handleOffersForSingleSku(hasOffer: Boolean, holder: ProductsVH, searchProduct: Products?) {
        if (hasOffer) {
            holder.txvDiscount?.text = context.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.colorRedDiscount)
            holder.txvDiscount.viewVisible()
            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatQuantity?.text =
                if (searchProduct?.unitPrice != null && searchProduct.unitPrice?.get(0) != null) searchProduct.unitPrice?.get(
                    0,
                )?.title else null
            holder.txvSubCatItemPriceNew?.text = context.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(
                    searchProduct?.unitPrice?.get(0)?.newPrice
                        ?: 0.0,
                ),
            )
            holder.txvSubCatItemPriceOld?.text = context.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(
                    searchProduct?.unitPrice?.get(0)?.oldPrice
                        ?: 0.0,
                ),
            )
        } else {
            if (searchProduct?.unitPrice?.get(0)?.stock == 0) {
                holder.txvOutOfStock.viewVisible()
            } else {
                holder.txvOutOfStock.viewGone()
            }
            holder.txvDiscount.viewGone()
            holder.txvSubCatItemPriceNew?.text = context.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(
                    searchProduct?.unitPrice?.get(0)?.sellingPrice
                        ?: 0.0,
                ),
            )
            holder.txvSubCatItemPriceOld?.viewInVisible()
        }
    }

    private fun setMarginAcToDesign(holder: ProductsVH, position: Int) {
        if (position % 2 == 0) {
            holder.rllGridListView?.background = context?.getDrawable(R.drawable.offer_bg_even)
        } else {
            holder.rllGridListView?.background = context?.getDrawable(R.drawable.offer_bg_odd)
        }
        hideSkeletonLoading(holder)
    }

    /**
     * Each bind builds new LayoutParams with a 2dp bottom margin, plus a 2dp left margin for odd
     * positions: position 3 gets a 2dp left margin, position 4 gets 0.
     */
    private fun setUpView(holder: ProductsVH, position: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT,
        )
        val bottomMargin = 2.toPxFromDp(context)
        val leftMargin = if (position % 2 == 0) 0 else 2.toPxFromDp(context)
        layoutParams.setMargins(leftMargin, 0, 0, bottomMargin)
        holder.rllGridListView?.layoutParams = layoutParams
    }

    private fun initTextChangeListener(holder: ProductsVH) {
        var changing = false
        holder.txvCartQuantity?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // Do nothing here
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // Runs on every text change. A leading "0" is rewritten as "1", so a typed
                // quantity never starts with zero; later zeros stay, so "010" becomes "110". The
                // flag is set before setText because setText fires this watcher again.
                override fun afterTextChanged(s: Editable) {
                    if (!changing && holder.txvCartQuantity?.text.toString().startsWith("0")) {
                        // Update flag to avoid infinite loop
                        changing = true

                        // Get the current text and replace the leading 0 with 1
                        holder.txvCartQuantity?.setText(holder.txvCartQuantity?.text.toString().replaceFirst("0", "1"))

                        // Set the cursor to the end of the text
                        holder.txvCartQuantity?.setSelection(s.length)
                    }
                    // The reset also runs in the nested call that setText fires, so the flag is
                    // already false when the outer call returns, and the next edit is checked
                    // again.
                    changing = false
                }
            },
        )
    }

    /**
     * Restores the given quantity for the item at updatePosition and redraws the row, so the field
     * shows the old value again.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        val subCategoryItems = searchProductList[updatePosition]
        subCategoryItems.cartQuantity = previousValues.toString()
        notifyItemChanged(updatePosition)
    }

    /**
     * Rebinding with toEnable false replaces the add icon with its progress bar.
     */
    fun enableBtn(position: Int, toEnable: Boolean) {
        searchProductList[position].toEnableBtn = toEnable
        notifyItemChanged(position)
    }

    /**
     * Rebinding with toEnable false replaces the minus icon with the delete spinner.
     */
    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        searchProductList[position].toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }

    /*
   Helper methods
   _________________________________________________________________________________
   */
    fun add(r: Products) {
        // Appends to the shared list and reports the insert at the new last index.
        searchProductList.add(r)
        notifyItemInserted(searchProductList.size - 1)
    }

    /**
     * A null list is ignored; each item is appended and reported on its own.
     */
    fun addAll(categoryResponseList: List<Products>?) {
        if (categoryResponseList != null) {
            for (result in categoryResponseList) {
                add(result)
            }
        }
    }

    fun remove(r: Products?) {
        // indexOf matches by equals and finds the first match only; an item that is absent leaves
        // the list unchanged.
        val position: Int = searchProductList.indexOf(r)
        if (position > -1) {
            searchProductList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Removes items one at a time from the front, sending one removal notification per item,
        // whereas clearAll sends a single notifyDataSetChanged.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        searchProductList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /*
   Helpers
   _________________________________________________________________________________
   */

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer is an empty Products appended at the end, and it binds through the same path
        // as a real product.
        add(Products())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Assumes the footer is the last item and the list is not empty; whatever item is last
        // gets removed.
        val position: Int = searchProductList.size - 1
        val item: Products? = getItem(position)
        if (item != null) {
            searchProductList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): Products? {
        return searchProductList[position]
    }
    // cart item delete

    fun showHideDeleteProgressLoading(holder: ProductsVH, category: Products?) {
        // A null toEnableDeleteBtn counts as disabled, so the minus icon is swapped for the delete
        // progress bar until enableDeleteBtn(position, true) is called.
        if (category?.toEnableDeleteBtn == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }
}
