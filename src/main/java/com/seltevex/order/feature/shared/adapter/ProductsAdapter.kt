/*
 * Shows a list of products as cards in a RecyclerView, with prices, offer labels, stock state and
 * cart quantity controls, and reports cart edits to listener interfaces. Each bind goes through
 * setProdcts, which shows only a shimmer while showShimmer is true and otherwise fills the card
 * through setProductsInView and installs fresh click, editor and quantity handlers. Handlers write
 * the new quantity into productsList, call the cart listeners and then notifyItemChanged, so the
 * card is redrawn from the model. When from is "home", cart controls stay hidden and taps on a
 * product go to homeListener instead of listener.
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
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnHomeProductClicked
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.shared.viewholder.ProductsVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewInVisible
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.ImageUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * Both the bound views and the cart handlers read and write the same productsList, so list edits
 * must go through add, remove, clear or the enable methods to keep the notifications in step.
 */
class ProductsAdapter(
    var context: Context?,
    var productsList: MutableList<Products>,
    var addToCartListener: OnAddToCartClickListener? = null,
    var updateCartListener: OnCartUpdateListener? = null,
    var deleteCartListener: OnCartProductDeleteListener? = null,
    var listener: OnItemClick? = null,
    var from: String? = null,
    var homeListener: OnHomeProductClicked? = null,
) : RecyclerView.Adapter<ProductsVH>() {

    /**
     * Created anew on every attach to a RecyclerView and disposed on detach, so each attachment
     * gets its own container.
     */
    private var compositeDisposable: CompositeDisposable? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * While true, binding only starts the shimmer and leaves all product data unset; stopShimmer
     * turns it off and rebinds every row.
     */
    var showShimmer = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsVH {
        val holder = ProductsVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_subcategory_item, parent, false
            )
        )
        // The watcher depends only on the holder, so it is added once when the holder is created.
        initTextChangeListener(holder)
        return holder
    }

    override fun getItemCount(): Int {
        return productsList.size
    }

    /**
     * Passed as the first format argument of R.string.nrs_amount, ahead of the formatted price, in
     * both offer methods.
     */
    var currency: String? = "NRs"
    /**
     * The white background set here stays only when nothing else replaces it; setUpView later
     * swaps in an alternating drawable for products that have unit prices.
     */
    override fun onBindViewHolder(holder: ProductsVH, position: Int) {
        val products = productsList[position]
        context?.let {
            val white = it.getColor(R.color.white)
            holder.rllGridListView?.setBackgroundColor(white)
        }
        setProdcts(products, holder, position)
    }


    private fun setProdcts(
        product: Products,
        holder: ProductsVH,
        position: Int,
    ) {
        if (showShimmer) {
            holder.sflSubCategoryItem?.startShimmer()
        } else {
            hideSkeletonLoading(holder)
            setProductsInView(holder, product, position)
        }
    }


    /**
     * Installs the tap and IME Done handlers for the quantity field; it runs on every bind, so
     * each new set of handlers replaces the previous one.
     */
    private fun initCartQntyListener(
        holder: ProductsVH,
        productsList: MutableList<Products>,
        position: Int,
        product: Products,
    ) {
        val qnty = holder.txvCartQuantity?.text.toString()
        // Read once at bind time from the text handleAddEditView just set, so it is the quantity
        // shown when the card was drawn; an empty field counts as 1. It is reported as the
        // previous value, which setQuantityIfUpdateError can restore.
        var prevQnty = if (qnty == "") "1".toInt() else qnty.toInt()
        holder.txvCartQuantity?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                holder?.txvCartQuantity?.isCursorVisible = true
            }
        })
        holder.txvCartQuantity?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                if (p1 == EditorInfo.IME_ACTION_DONE) {
                    holder?.txvCartQuantity?.isCursorVisible = false
                    val qnty = holder.txvCartQuantity?.text.toString()
                    val neWqnty = if (qnty == "") "1" else qnty
                    val updatedQuantity = neWqnty.toInt()
                    // Uses the current holder.adapterPosition both to write the model and to
                    // notify the listener.
                    val currentPosition = holder.adapterPosition
                    // NO_POSITION means the holder is no longer tied to a row, so the edit is
                    // dropped; returning false leaves the Done action unconsumed.
                    if (currentPosition == RecyclerView.NO_POSITION) return false
                    // The model is written before notifyItemChanged so that the rebind shows the
                    // typed value, with an empty field stored as "1".
                    productsList[currentPosition]?.cartQuantity =
                        updatedQuantity.toString()
                    updateCartListener?.onCartUpdate(
                        holder.adapterPosition, updatedQuantity, prevQnty
                    )
                    notifyItemChanged(holder.adapterPosition)
                }
                return false
            }
        })
    }

    /**
     * Called once per holder from onCreateViewHolder, so the watcher stays attached for the
     * holder's whole life and sees text set by every bind.
     */
    private fun initTextChangeListener(holder: ProductsVH) {
        var isChanging = false
        holder.txvCartQuantity?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                position: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, position: Int, before: Int, count: Int,
            ) {

            }

            // Keeps the quantity from starting with 0
            override fun afterTextChanged(s: Editable) {
                // The setText below calls this watcher again; isChanging makes that nested call
                // skip its check, and the reset at the end of each call re-arms the check. Typing
                // "05" becomes "15", and "0" becomes "1".
                if (!isChanging) {
                    if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                        isChanging = true
                        holder.txvCartQuantity?.setText(
                            holder.txvCartQuantity?.text.toString().replaceFirst("0", "1")
                        )
                        holder.txvCartQuantity?.setSelection(s.length)
                    }
                }
                isChanging = false

            }
        })
    }

    /**
     * Name and image are always refreshed, but prices, cart controls and handlers are only set
     * when the product has at least one unit price.
     */
    private fun setProductsInView(
        holder: ProductsVH,
        product: Products,
        position: Int,
    ) {
        holder.txvSubCatItemName?.text = product.title
        setImages(holder, product)
        val unitPrice = product.unitPrice
        if (!unitPrice.isNullOrEmpty()) {
            holder.txvSubCatQuantity?.text = product.unitPrice?.get(0)?.title
            // The add button is enabled only while toEnableBtn is true; while it is false a
            // progress bar replaces the cart icon. initLnlAddToCart clears it on tap and enableBtn
            // sets it again.
            holder.lnlAddToCart?.isEnabled = product.toEnableBtn == true
            if (product.toEnableBtn == true) {
                holder.imvAddToCart?.viewVisible()
                holder.prbAddToCart?.viewGone()
            } else {
                holder.imvAddToCart?.viewGone()
                holder.prbAddToCart?.viewVisible()
            }
            showHideDeleteProgressLoading(holder, product)
            handleAddEditView(product, holder)
            changeViewAcToSku(holder, product)
            setUpView(holder, position)
            initImvPlus(holder, position, product)
            initImvMinus(holder, position, product)
            initLnlAddToCart(holder, position)
            initRllGridListView(holder, position)
            initCartQntyListener(holder, productsList, position, product)
        }

    }

    private fun setImages(holder: ProductsVH, product: Products?) {
        ImageUtils.loadThumbnailImage(context, product, holder.imvSubCatItemImage)
        holder.imvSubCatItemImage?.setClipToOutline(true)
    }

    /**
     * On home every cart control is hidden. Elsewhere only an exactly empty cartQuantity shows the
     * Add button; any other value, including null, shows the quantity editor.
     */
    private fun handleAddEditView(product: Products, holder: ProductsVH) {
        if (from == "home") {
            holder.lnlAddToCart?.viewGone()
            holder.lnlEditCartItem?.viewGone()
            holder.txvViewProduct.viewGone()
        } else {
            if (product.cartQuantity == "") {
                holder.lnlEditCartItem?.viewGone()
                holder.lnlAddToCart?.viewVisible()
            } else {
                holder.txvCartQuantity?.setText(product.cartQuantity)
                holder.lnlEditCartItem?.viewVisible()
                holder.lnlAddToCart?.viewGone()
            }
            // The minus icon is chosen from the field text, not the model, and is left unchanged
            // when the field is empty.
            val updatedQnty = holder.txvCartQuantity?.text.toString()
            if (updatedQnty != "") {
                val qnty = updatedQnty.toInt()
                setDeleteOrMinus(holder, qnty)
            }
        }
    }


    /**
     * Quantities above 1 show a green minus icon, so a tap decrements; 1, anything lower or null
     * shows a grey delete icon. For example, 2 gives minus and 1 gives delete.
     */
    private fun setDeleteOrMinus(holder: ProductsVH, quantity: Int?) {
        if (quantity != null && quantity > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.imageTintList =
                this.context?.let { ContextCompat.getColorStateList(it, R.color.colorGreenAddToCart) }
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.imageTintList =
                this.context?.let { ContextCompat.getColorStateList(it, R.color.cart_delete_grey) }
        }
    }


    /**
     * Even positions 0, 2, 4 get offer_bg_odd and odd positions get offer_bg_even.
     */
    private fun setUpView(holder: ProductsVH, position: Int) {
        if (position % 2 == 0) {
            holder.rllGridListView?.background = context?.getDrawable(R.drawable.offer_bg_odd)
        } else {
            holder.rllGridListView?.background = context?.getDrawable(R.drawable.offer_bg_even)
        }
    }

    /**
     * With exactly one unit price, the inline cart controls are shown and offers come from that
     * entry. With several, the first entry with hasOffer is shown: for [A no offer, B offer, C
     * offer], B is picked. Cart controls are then hidden in favour of the view-product label,
     * which is also hidden on home.
     */
    private fun changeViewAcToSku(holder: ProductsVH, product: Products) {
        var atLeastOneUnitPriceHasOffer = false
        val unitPrice = product.unitPrice
        if (unitPrice != null && unitPrice.size == 1) {
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewGone()
            holder.txvSubCatQuantity?.viewVisible()
            if (product.unitPrice?.get(0)?.hasOffer == true) {
                handleOffers(true, holder, product)
            } else {
                handleOffers(false, holder, product)
            }
        } else {
            // Stays a default UnitPrice when no entry has an offer; the no-offer branch of
            // showHideOffersForMultiSku reads index 0 instead.
            var unitPriceToShow = UnitPrice()
            if (!unitPrice.isNullOrEmpty()) {
                for (i in 0..unitPrice.size - 1) {
                    if (product.unitPrice?.get(i)?.hasOffer == true) {
                        unitPriceToShow = product.unitPrice?.get(i)!!
                        atLeastOneUnitPriceHasOffer = true
                        break
                    }
                }
            }
            showHideOffersForMultiSku(
                atLeastOneUnitPriceHasOffer, holder, unitPriceToShow, product
            )
            holder.rllCartView?.viewGone()
            if (from == "home") {
                holder.txvViewProduct?.viewGone()
            } else {
                holder.txvViewProduct?.viewVisible()
            }
        }
        // Adding the strike-through flag with a bitwise or leaves the flags unchanged on later
        // binds.
        holder.txvSubCatItemPriceOld?.paintFlags =
            holder.txvSubCatItemPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!

        // Must run after the offer methods above, because it reads the discount label visibility
        // they have just set.
        checkIfProductOutOfStock(product, holder)

    }


    /**
     * Both the name and the image open the product detail. The bound position is captured for the
     * home case.
     */
    private fun initRllGridListView(holder: ProductsVH, position: Int) {
        holder.txvSubCatItemName?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Log.d("ProductsAdapter", "nameClick")
                showProductDetail(position, holder)
            }
        })
        holder.imvSubCatItemImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Log.d("ProductsAdapter", "imageClick")
                showProductDetail(position, holder)
            }
        })
    }

    /**
     * On home the product at the bound position is passed; elsewhere only the current adapter
     * position is reported.
     */
    private fun showProductDetail(position: Int, holder: ProductsVH) {
        if (from == "home") {
            homeListener?.onHomeProductClicked(productsList[position])
        } else {
            listener?.onItemClick(holder.adapterPosition)
        }
    }


    private fun initLnlAddToCart(holder: ProductsVH, position: Int) {
        holder.lnlAddToCart?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Disabled at once to block repeat taps; it is enabled again only by a rebind
                // where toEnableBtn is true, for example after enableBtn.
                holder?.lnlAddToCart?.isEnabled = false
                addToCartListener?.onAddToCartClick(holder.adapterPosition)
            }
        })
    }

    /**
     * prevQuantity and updatedQuantity both hold the field value. With 0 or an empty field, the
     * model is set to "0" and a delete is reported. With 1, the model stays "1" and a delete is
     * reported. Otherwise it decrements: 3 becomes 2 and onCartUpdate gets (position, 2, 3).
     */
    private fun initImvMinus(holder: ProductsVH, position: Int, product: Products) {
        holder.imvMinus?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val qnty = holder.txvCartQuantity?.text.toString()
                val newQnty = if (qnty == "") "0" else qnty
                var prevQuantity = newQnty.toInt()
                val updatedQuantity = newQnty.toInt()

                val currentPosition = holder.adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return
                if (prevQuantity == 0) {
                    productsList[currentPosition]?.cartQuantity = 0.toString()
                    deleteCartListener?.onCartProductDelete(holder.adapterPosition, product.id ?: 0)
                } else if (updatedQuantity == 1) {
                    productsList[currentPosition]?.cartQuantity = 1.toString()
                    deleteCartListener?.onCartProductDelete(holder.adapterPosition, product.id ?: 0)
                } else {
                    val quantity = updatedQuantity - 1
                    productsList[currentPosition]?.cartQuantity = quantity.toString()
                    updateCartListener?.onCartUpdate(holder.adapterPosition, quantity, prevQuantity)
                }

                // Notifies with the current adapter position, like the listener calls.
                notifyItemChanged(currentPosition)
            }
        })
    }

    /**
     * Increments the field value, with an empty field treated as 0. From 5, it stores "6" and
     * calls onCartUpdate(position, 6, 5). From empty, it stores "1" and reports 1 as the previous
     * value too.
     */
    private fun initImvPlus(holder: ProductsVH, position: Int, product: Products?) {
        holder.imvPlus?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val qnty = holder.txvCartQuantity?.text.toString()
                val newQnty = if (qnty == "") "0" else qnty
                val prevQnty = newQnty.toInt()

                val updatedQuantity = if (newQnty == "0") 1 else newQnty.toInt()
                // Limits the quantity to 999, because taps at 999 or above do nothing.
                if (prevQnty <= 998) {
                    val quantity = (prevQnty) + (1)
                    val currentPosition = holder.adapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) return
                    productsList[currentPosition]?.cartQuantity = (quantity).toString()
                    updateCartListener?.onCartUpdate(holder.adapterPosition, quantity, updatedQuantity)
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        })
    }


    /**
     * Stops the shimmer, removes its effect and clears the placeholder backgrounds on the text
     * views, then restores the add button background and the button labels.
     */
    private fun hideSkeletonLoading(holder: ProductsVH) {
        val colorStateList = ColorStateList(
            arrayOf<IntArray>(intArrayOf(
                android.R.attr.state_enabled
            )),
            context?.resources?.let { intArrayOf(it.getColor(R.color.colorYellow)) }
        )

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
     * A product counts as out of stock only when every unit price has stock exactly 0; a null
     * stock counts as available. return@forEach only skips to the next entry, which gives the same
     * result.
     */
    private fun checkIfProductOutOfStock(product: Products?, holder: ProductsVH) {

        if (!product?.unitPrice.isNullOrEmpty()) {
            var allUnitPriceHasNoStock = true
            product?.unitPrice?.forEach {
                if (it.stock != 0) {
                    allUnitPriceHasNoStock = false
                    return@forEach
                }
            }
            // Re-applies the discount label's current visibility. The out-of-stock label is shown
            // only when nothing is in stock and no offer label is showing.
            val discountVisibility = holder.txvDiscount?.visibility == View.VISIBLE
            if (discountVisibility) {
                holder.txvDiscount?.viewVisible()
            } else {
                holder.txvDiscount?.viewGone()
            }
            if (allUnitPriceHasNoStock && !discountVisibility) {
                holder.txvOutOfStock?.viewVisible()

            } else {
                holder.txvOutOfStock?.viewGone()
            }
        }
    }

    /**
     * A full dataset change is used because every visible row needs to leave the skeleton state at
     * once.
     */
    fun stopShimmer() {
        showShimmer = false
        notifyDataSetChanged()
    }

    private var isLoadingAdded = false

    /**
     * Appends at the end and notifies the last index, so the new row is drawn without rebinding
     * the others.
     */
    fun add(r: Products) {
        productsList.add(r)
        notifyItemInserted(productsList.size - 1)
    }

    fun addAll(categoryResponseList: List<Products>?) {
        if (categoryResponseList != null) {
            for (products in categoryResponseList) {
                add(products)
            }
        }
    }

    /**
     * Removes the first element equal to r; when there is none, indexOf gives -1 and nothing
     * changes.
     */
    fun remove(r: Products?) {
        val intValue = productsList.indexOf(r)
        if (intValue > -1) {
            productsList.removeAt(intValue)
            notifyItemRemoved(intValue)
        }
    }

    /**
     * Removes rows one at a time from the front, sending a removal notice for each, while clearAll
     * empties the list with a single full refresh.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        productsList.clear()
        notifyDataSetChanged()
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * The footer is an empty Products appended like any other row, so it counts in getItemCount.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(Products())
    }

    /**
     * Removes whatever row is last, without checking that it is the footer added by
     * addLoadingFooter.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position: Int = productsList.size - 1
        val result: Products? = getItem(position)
        if (result != null) {
            productsList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Indexes the list directly, so a position outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): Products? {
        return productsList[position]
    }

    /**
     * Used only for single-price products, so it always reads index 0. With an offer, it shows the
     * red OFFER label, the new price and the old price, and a missing price formats as 0.0.
     * Without one, it shows the selling price and makes the old price invisible, so it still keeps
     * its space.
     */
    private fun handleOffers(boolean: Boolean, holder: ProductsVH, product: Products) {
        if (boolean) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList =
                context?.run { ContextCompat.getColorStateList(this, R.color.colorRedDiscount) }
            holder.txvDiscount.viewVisible()

            holder.txvSubCatItemPriceNew?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.newPrice ?: 0.0)
            )
            holder.txvSubCatItemPriceOld?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.oldPrice ?: 0.0)
            )

            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatItemPriceNew?.viewVisible()

        } else {
            holder.txvDiscount.viewGone()

            holder.txvSubCatItemPriceNew?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.sellingPrice ?: 0.0)
            )
            holder.txvSubCatItemPriceOld?.viewInVisible()
        }
    }

    /**
     * Like handleOffers, but the offer branch uses the chosen unit price and also sets its title
     * as the quantity label, and the no-offer branch falls back to the first entry.
     */
    private fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: ProductsVH,
        unitPriceToShow: UnitPrice,
        product: Products,
    ) {
        if (hasOffer) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList =
                context?.run { ContextCompat.getColorStateList(this, R.color.colorRedDiscount) }
            holder.txvDiscount.viewVisible()
            holder.txvSubCatQuantity?.text = unitPriceToShow.title
            holder.txvSubCatItemPriceNew?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(unitPriceToShow.newPrice ?: 0.0)
            )
            holder.txvSubCatItemPriceOld?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(unitPriceToShow.oldPrice ?: 0.0)
            )
            holder.txvSubCatItemPriceOld?.viewVisible()

        } else {
            holder.txvDiscount.viewGone()
            holder.txvSubCatQuantity?.text = product.unitPrice?.get(0)?.title
            holder.txvSubCatItemPriceNew?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.sellingPrice ?: 0.0)
            )
            holder.txvSubCatItemPriceOld?.viewInVisible()
        }
    }


    /**
     * Meant to receive the previous value from onCartUpdate, so that a failed update puts the old
     * quantity back in the model and redraws the row.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        productsList[updatePosition]?.cartQuantity = (previousValues).toString()
        notifyItemChanged(updatePosition)
    }

    /**
     * Changes the model flag and rebinds, so setProductsInView shows either the add icon or its
     * progress bar.
     */
    fun enableBtn(position: Int, toEnable: Boolean) {
        productsList[position]?.toEnableBtn = toEnable
        notifyItemChanged(position)
    }

    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        productsList[position]?.toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }


    /**
     * The minus button and the delete progress bar take turns: the bar stays visible until
     * toEnableDeleteBtn is true, which enableDeleteBtn sets.
     */
    fun showHideDeleteProgressLoading(holder: ProductsVH, product: Products?) {
        if (product?.toEnableDeleteBtn == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }
}
