/*
 * Displays a product list in a RecyclerView, with two row kinds: product rows bound into
 * ProductsVH, and shimmer placeholder rows for entries whose id is null. Binding fills name, unit
 * title, prices, image, badges and either an add button or plus/minus quantity controls. Taps on
 * these controls write the new value into product.cartQuantity, call a listener with the holder's
 * current adapterPosition and rebind the row. Callers report results back through enableBtn,
 * enableDeleteBtn and setQuantityIfUpdateError, which change the product's flags or quantity and
 * rebind that row. A shared showShimmer flag makes product rows show only a skeleton until
 * stopShimmer rebinds them all.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.shared.viewholder.LoadingVH
import com.seltevex.order.feature.shared.viewholder.ProductsVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.ImageUtils

/**
 * productsList is the adapter's live backing list; the add, remove and footer helpers mutate it
 * directly and send matching notifications, so callers must not change it without notifying.
 */
class ProductsListViewAdapter(var context: Context?, var productsList: MutableList<Products>, var addToCartListener: OnAddToCartClickListener,
                              var updateCartListener: OnCartUpdateListener, var deleteCartListener: OnCartProductDeleteListener,
                              var listener: OnItemClick, var showHorizontalLine: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * While true, product rows only start their shimmer and skip all data binding; stopShimmer
     * clears it.
     */
    var showShimmer = false
    /**
     * Passed as the first format argument to R.string.nrs_amount for every price shown.
     */
    var currency: String? = "NRs"

    /**
     * ITEM rows get a ProductsVH with the quantity watcher attached; every other view type gets a
     * LoadingVH.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder:RecyclerView.ViewHolder
        when (viewType) {
            ViewType.ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_subcategory_item_listview, parent, false)
                val productHolder = ProductsVH(view)
                // Attaching the watcher here rather than in onBindViewHolder means a recycled
                // holder keeps exactly one watcher instead of gaining one per bind.
                initTextChangeListener(productHolder)
                holder = productHolder
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_listview_shimmer, parent, false)
                holder = LoadingVH(view)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return productsList.size
    }

    /**
     * Only ITEM rows need binding; loading rows show their layout as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ViewType.ITEM -> {
                // The cast holds because getItemViewType returns ITEM only for rows that
                // onCreateViewHolder built as ProductsVH.
                val productHolder: ProductsVH = holder as ProductsVH
                val data: Products = productsList[position]
                if (showHorizontalLine) {
                    productHolder.vwSeparatorBottom?.let { viewVisible(it) }
                } else{
                    productHolder.vwSeparatorBottom?.let { viewGone(it) }
                }
                setProdcts(data, productHolder, position)
                // The text watcher is added once, when the holder is created.
                // Each watcher holds its own flag.
            }
        }
    }

    /**
     * The view type depends only on whether the id is null, so any entry with a null id is drawn
     * as a shimmer row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (productsList[position].id != null) {
            ViewType.ITEM
        } else {
            ViewType.LOADING_LIST_VIEW
        }
    }

    private fun initTextChangeListener(holder: ProductsVH) {
        // Captured by this holder's watcher alone; it stops the watcher from acting on the setText
        // it triggers itself.
        var changing = false
        holder.txvCartQuantity?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!changing) {
                    // Any text starting with "0" has that leading '0' replaced by '1'. For example
                    // "0" becomes "1" and "05" becomes "15".
                    if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                        // setText below calls afterTextChanged again; with the flag set, that
                        // nested call skips the rewrite and then clears the flag.
                        changing = true
                        holder.txvCartQuantity?.setText(holder.txvCartQuantity?.text.toString()
                                .replaceFirst("0", "1"))
                        // The rewrite keeps the text length, so this puts the cursor at the end.
                        holder.txvCartQuantity?.setSelection(s.length)
                    }
                }
                // Cleared on every pass, including the nested one, so the next user edit is
                // checked again.
                changing = false
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setProdcts(product: Products, holder: ProductsVH, position: Int) {
        // The shimmer path leaves all product views untouched, so rows bound then keep whatever a
        // recycled holder last showed until stopShimmer rebinds them.
        if (showShimmer) {
            holder.sflSubCategoryItem?.startShimmer()
        } else {
            setProductsView(holder, product, position)
            hideSkeletonLoading(holder)
        }
    }

    /**
     * Clears the placeholder backgrounds, stops and removes the shimmer, and restores the button
     * background and texts.
     */
    private fun hideSkeletonLoading(holder: ProductsVH) {
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled))
        val colors = context?.resources?.getColor(R.color.colorYellow)?.let { intArrayOf(it) }
        ColorStateList(states, colors)
        holder.sflSubCategoryItem?.stopShimmer()
        holder.sflSubCategoryItem?.setShimmer(null)
        holder.txvSubCatItemName?.background = null
        holder.txvSubCatQuantity?.background = null
        holder.txvSubCatItemPriceNew?.background = null
        holder.txvSubCatItemPriceOld?.background = null
        holder.lnlAddToCart?.background = context?.resources?.getDrawable(R.drawable.btn_add_to_cart_bg)
        holder.txvAddToCart?.text = context?.getString(R.string.add)
        holder.txvViewProduct?.text = context?.getString(R.string.view_product)
    }

    /**
     * The prices and unit title set first are provisional: changeViewAcToSku later overwrites them
     * from the single unit or from the first unit with an offer. Click listeners are set again on
     * every bind and read holder.adapterPosition at click time, so they stay correct after rows
     * move.
     */
    private fun setProductsView(holder: ProductsVH, product: Products, position: Int) {
        holder.txvSubCatItemName?.text = product.title
        // Index 0 is read with getOrNull(0), so an empty unitPrice list gives null like a null
        // list.
        holder.txvSubCatQuantity?.text = product.unitPrice?.getOrNull(0)?.title
        // A missing first unit or price shows 0.0.
        holder.txvSubCatItemPriceNew?.text = context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.newPrice?:0.0))
        holder.txvSubCatItemPriceOld?.text = context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.oldPrice?:0.0))
        // OR-ing the flag keeps any existing paint flags, and applying it again changes nothing.
        holder.txvSubCatItemPriceOld?.paintFlags = (holder.txvSubCatItemPriceOld?.paintFlags ?: 0) or Paint.STRIKE_THRU_TEXT_FLAG
        // Only an explicit true enables the button; null and false both disable it.
        holder.lnlAddToCart?.isEnabled = product.toEnableBtn == true
        showHideProgressBarLoading(holder, product)
        showHideDeleteProgressLoading(holder, product)
        setProductImages(holder, product)
        changeViewAcToSku(holder, product)
        handleAddEditView(product, holder)
        holder.txvSubCatItemName?.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }
        holder.imvSubCatItemImage?.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }
        holder.lnlAddToCart?.setOnClickListener {
            // Disabled at once so repeated taps can't send more requests; enableBtn turns it back
            // on.
            holder.lnlAddToCart?.isEnabled = false
            addToCartListener.onAddToCartClick(holder.adapterPosition)
        }
        holder.imvPlus?.setOnClickListener {
            // An empty field counts as 0, so the first tap makes it 1.
            var quantityTxt = holder.txvCartQuantity?.text.toString()
            if (quantityTxt == ""){
                quantityTxt = "0"
            }
            var quantity = quantityTxt.toInt()
            val prevQty = quantityTxt.toInt()
            // Raises the quantity only from 998 or below, so the most it reaches is 999: 998
            // becomes 999, and at 999 nothing happens.
            if (quantity<=998){
                quantity++
                product.cartQuantity = quantity.toString()
                // prevQty lets the caller undo the change through setQuantityIfUpdateError if the
                // update fails.
                updateCartListener.onCartUpdate(holder.adapterPosition, quantity, prevQty)
                // The rebind goes through handleAddEditView, which writes the new cartQuantity
                // back into the text field.
                notifyItemChanged(holder.adapterPosition)
            }
        }
        holder.imvMinus?.setOnClickListener {
            var quantityTxt = holder.txvCartQuantity?.text.toString()
            if (quantityTxt == ""){
                quantityTxt = "0"
            }
            val quantity = quantityTxt.toInt()
            val prevQty = quantityTxt.toInt()
            // A quantity of 0 or 1 asks for deletion rather than going to 0; any higher value
            // drops by one, so 5 reports an update to 4 with previous value 5.
            when (quantity) {
                0 -> {
                    product.cartQuantity = "0"
                    // A null id is sent as 0.
                    deleteCartListener.onCartProductDelete(holder.adapterPosition, product.id?:0)
                }
                1 -> {
                    product.cartQuantity = "1"
                    deleteCartListener.onCartProductDelete(holder.adapterPosition, product.id?:0)
                }
                else -> {
                    val newQuantity = quantity - 1
                    product.cartQuantity = newQuantity.toString()
                    updateCartListener.onCartUpdate(holder.adapterPosition, newQuantity, prevQty)
                }
            }
            // This refreshes the current adapterPosition, like the plus handler.
            notifyItemChanged(holder.adapterPosition)
        }
        // Quantities typed into the field are handled by their own editor-action listener.
        initCartQntyListener(holder, productsList, position, product)
    }

    private fun setProductImages(holder: ProductsVH, product: Products) {
        ImageUtils.loadThumbnailImage(context, product, holder.imvSubCatItemImage)
        holder.imvSubCatItemImage?.clipToOutline = true
    }

    /**
     * An empty cartQuantity shows the add button and hides the quantity editor; any other value is
     * written into the field and the editor is shown.
     */
    private fun handleAddEditView(product: Products, holder: ProductsVH) {
         if (product.cartQuantity == ""){
             holder.lnlEditCartItem?.let { viewGone(it) }
             holder.lnlAddToCart?.let { viewVisible(it) }
         }else{
             holder.txvCartQuantity?.setText(product.cartQuantity)
             holder.lnlEditCartItem?.let { viewVisible(it) }
             holder.lnlAddToCart?.let { viewGone(it) }
         }
        // The minus icon is chosen from the field's text, not from product.cartQuantity, and is
        // left unchanged when the field is empty.
        val quantityTxt = holder.txvCartQuantity?.text.toString()
        if (quantityTxt != ""){
            val quantity = quantityTxt.toInt()
            setDeleteOrMinus(holder,quantity)
        }
    }

    /**
     * Above 1 the control shows a green minus; at 1, 0 or null it shows a grey delete icon,
     * matching the minus handler, which deletes at 0 or 1.
     */
    private fun setDeleteOrMinus(holder: ProductsVH, quantity: Int?) {
        if (quantity!=null&& quantity > 1){
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.imageTintList = context?.let { ContextCompat.getColorStateList(it, R.color.colorGreenAddToCart) }
        }else{
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.imageTintList = context?.let { ContextCompat.getColorStateList(it, R.color.cart_delete_grey) }
        }
    }

    private fun initCartQntyListener(holder: ProductsVH, productsList: List<Products>, position: Int, product: Products) {
        // The previous quantity is taken from the field at bind time, with empty counting as 1,
        // and is reported as prevQty on every later Done press.
        var quantity = holder.txvCartQuantity?.text.toString()
        if (quantity == ""){
            quantity = "1"
        }
        var prevQty = quantity.toInt()
        holder.txvCartQuantity?.setOnClickListener {
            holder.txvCartQuantity?.isCursorVisible = true
        }
        // Only IME_ACTION_DONE commits: an empty field counts as 1, then the value is saved,
        // reported and the row rebound. Returning false leaves the action unconsumed, so the
        // keyboard's default Done handling still runs.
        holder.txvCartQuantity?.setOnEditorActionListener{ _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                holder.txvCartQuantity?.isCursorVisible = false
                var quantityData = holder.txvCartQuantity?.text.toString()
                if (quantityData == ""){
                    quantityData = "1"
                }
                val qty = quantityData.toInt()
                product.cartQuantity = qty.toString()
                updateCartListener.onCartUpdate(holder.adapterPosition, qty, prevQty)
                notifyItemChanged(holder.adapterPosition)
            }
            false
        }
    }

    /**
     * Exactly one unit shows the cart controls and uses that unit's prices. A null, empty or
     * multi-unit list shows the view-product link instead, with prices from the first unit that
     * has an offer. For example, with three units where only the second has an offer, the second
     * unit's prices and title are shown.
     */
    private fun changeViewAcToSku(holder: ProductsVH, product: Products) {
        if (product.unitPrice != null && product.unitPrice?.size == 1) {
            holder.rllCartView?.let { viewVisible(it) }
            holder.txvViewProduct?.let { viewGone(it) }
            holder.txvSubCatQuantity?.let { viewVisible(it) }
            handleOffers(product.unitPrice?.get(0)?.hasOffer == true,holder,product)
        } else {
            var hasOffers = false
            // A default UnitPrice is used only when no unit has an offer, and in that case
            // showHideOffersForMultiSku ignores it.
            var unitPriceToShow = UnitPrice()
            product.unitPrice?.let { unitPriceNew->
                if (unitPriceNew.isNotEmpty()){
                   for (i in 0 until unitPriceNew.size){
                        if (unitPriceNew[i].hasOffer == true){
                            unitPriceToShow = unitPriceNew[i]
                            hasOffers = true
                            break
                        }
                   }
                }
            }
            showHideOffersForMultiSku(hasOffers,holder,unitPriceToShow,product)
            holder.rllCartView?.let { viewGone(it) }
            holder.txvViewProduct?.let { viewVisible(it) }
        }
        // The strike-through is applied again after the offer methods have rewritten the old
        // price.
        holder.txvSubCatItemPriceOld?.paintFlags = (holder.txvSubCatItemPriceOld?.paintFlags ?: 0) or Paint.STRIKE_THRU_TEXT_FLAG
        checkIfProductOutOfStock(product, holder)
    }

    /**
     * The product is out of stock only when every unit's stock equals 0; a null stock counts as in
     * stock. A null or empty list leaves both badges as they were.
     */
    private fun checkIfProductOutOfStock(product: Products?, holder: ProductsVH) {
        product?.unitPrice?.let {
            if (it.isNotEmpty()){
               var isOutOfStock = true
                for (element in it){
                    if (element.stock != 0){
                        isOutOfStock = false
                        break
                    }
                }
                if (isOutOfStock){
                    // A visible offer badge takes priority, so the out-of-stock label appears only
                    // when no offer is showing.
                    if (holder.txvDiscount?.visibility==View.VISIBLE){
                        holder.txvDiscount?.let { viewVisible(it) }
                        holder.txvOutOfStock?.let { viewGone(it) }
                    }else{
                        holder.txvDiscount?.let { viewGone(it) }
                        holder.txvOutOfStock?.let { viewVisible(it) }
                    }
                }else{
                    if (holder.txvDiscount?.visibility==View.VISIBLE){
                        holder.txvDiscount?.let { viewVisible(it) }
                        holder.txvOutOfStock?.let { viewGone(it) }
                    }else{
                        holder.txvDiscount?.let { viewGone(it) }
                        holder.txvOutOfStock?.let { viewGone(it) }
                    }
                }

            }
        }
    }

    //<editor-fold desc="VIEW TYPES">

    companion object ViewType {
        /**
         * These values only need to differ from each other; getItemViewType compares against them.
         */
        const val ITEM = 1019
        const val LOADING_LIST_VIEW = 1002
    }

    //</editor-fold desc="VIEW TYPES">

    //<editor-fold desc="UTILS" >

    fun stopShimmer(){
        // Clearing the flag and then refreshing every row makes setProdcts take its data path,
        // which hides each skeleton.
        showShimmer = false
        notifyDataSetChanged()
    }

    private var isLoadingAdded = false

    fun add(r: Products) {
        // Appends at the end and notifies the last index, so RecyclerView animates only that
        // insertion.
        productsList.add(r)
        notifyItemInserted(productsList.size - 1)
    }

    /**
     * A null list adds nothing; each element gets its own insertion notification.
     */
    fun addAll(categoryResponseList: List<Products>?) {
        categoryResponseList?.forEach {
            add(it)
        }
    }

    /**
     * indexOf finds the first element equal to r; if none matches, nothing happens.
     */
    fun remove(r: Products?) {
        val position = productsList.indexOf(r)
        if (position > -1) {
            productsList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes the head one at a time, sending one removal notice per item.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * Empties the list with a single full refresh instead of per-item notices.
     */
    fun clearAll() {
        isLoadingAdded = false
        productsList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }


    /**
     * Appends an empty Products as the footer; it appears as a loading row when its id is null.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(Products())
    }

    /**
     * Removes the last entry, which is the footer only if nothing was appended after
     * addLoadingFooter.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false

        val position = productsList.size - 1
        getItem(position)?.let {
            productsList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): Products? {
        return productsList[position]
    }

    //</editor-fold desc="UTILS">

    fun handleOffers(bool: Boolean, holder: ProductsVH, product: Products) {
        // Used only for single-unit products, so index 0 is that unit. With an offer, the new
        // price and the struck-out old price are shown; otherwise only the selling price is shown
        // and the old price is hidden.
        if (bool){
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList = context?.let { ContextCompat.getColorStateList(it, R.color.colorRedDiscount) }
            viewVisible(holder.txvDiscount)
            holder.txvSubCatItemPriceNew?.text = context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(product.unitPrice?.get(0)?.newPrice?:0.0))
            holder.txvSubCatItemPriceOld?.text = context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(product.unitPrice?.get(0)?.oldPrice?:0.0))
            holder.txvSubCatItemPriceOld?.let { viewVisible(it) }
            holder.txvSubCatItemPriceNew?.let { viewVisible(it) }
        }else{
            viewGone(holder.txvDiscount)
            holder.txvSubCatItemPriceNew?.text = context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(product.unitPrice?.get(0)?.sellingPrice?:0.0))
            holder.txvSubCatItemPriceOld?.let { viewGone(it) }
        }
        // The unit title is set on both paths, replacing the one set in setProductsView.
        holder.txvSubCatQuantity?.text = product.unitPrice?.get(0)?.title
    }

    /**
     * With an offer, all text comes from the chosen unit; without one, getOrNull keeps an empty
     * list from failing, showing 0.0 and a null title.
     */
    fun showHideOffersForMultiSku(hasOffer: Boolean, holder: ProductsVH, unitPriceToShow: UnitPrice, product: Products) {
        if (hasOffer){
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList = context?.let { ContextCompat.getColorStateList(it, R.color.colorRedDiscount) }
            viewVisible(holder.txvDiscount)
            holder.txvSubCatItemPriceNew?.text = context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(unitPriceToShow.newPrice?:0.0))
            holder.txvSubCatItemPriceOld?.text = context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(unitPriceToShow.oldPrice?:0.0))
            holder.txvSubCatQuantity?.text = unitPriceToShow.title
            holder.txvSubCatItemPriceOld?.let { viewVisible(it) }
            holder.txvSubCatItemPriceNew?.let { viewVisible(it) }
        }else{
            viewGone(holder.txvDiscount)
            holder.txvSubCatItemPriceNew?.text = context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.sellingPrice?:0.0))
            holder.txvSubCatItemPriceOld?.let { viewGone(it) }
            holder.txvSubCatQuantity?.text = product.unitPrice?.getOrNull(0)?.title
        }
    }

    /**
     * Puts back the quantity from before a failed update; if a plus tap took 3 to 4 and failed,
     * the caller passes 3 and the row shows 3 again.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        productsList[updatePosition]?.cartQuantity = previousValues.toString()
        notifyItemChanged(updatePosition)
    }

    /**
     * Rebinding shows either the cart icon or the progress bar through showHideProgressBarLoading
     * and enables or disables the add button.
     */
    fun enableBtn(position: Int, toEnableBtn: Boolean) {
        productsList[position].toEnableBtn = toEnableBtn
        notifyItemChanged(position)
    }

    private fun showHideProgressBarLoading(holder: ProductsVH, product: Products) {
        // The progress bar shows whenever the flag is not exactly true, including when it is null.
        if (product.toEnableBtn == true) {
            holder.imvAddToCart?.let { viewVisible(it) }
            holder.prbAddToCart?.let { viewGone(it) }
        } else {
            holder.imvAddToCart?.let { viewGone(it) }
            holder.prbAddToCart?.let { viewVisible(it) }
        }
    }

    /**
     * The delete-side counterpart of enableBtn; rebinding swaps the minus icon and the delete
     * progress bar.
     */
    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        productsList[position].toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }

    fun showHideDeleteProgressLoading(holder: ProductsVH, product: Products?) {
        // Until toEnableDeleteBtn is true, the minus control is hidden and its progress bar is
        // shown.
        if (product?.toEnableDeleteBtn == true) {
            holder.imvMinus?.let { viewVisible(it) }
            holder.prbDeleteFromCart?.let { viewGone(it) }
        } else {
            holder.imvMinus?.let { viewGone(it) }
            holder.prbDeleteFromCart?.let { viewVisible(it) }
        }
    }

}
