/*
 * Shows favourite products in a RecyclerView, with a shimmer placeholder row for any entry whose
 * type is not "Fav", such as the paging footer. Binding a product row fills its name, image, unit
 * price text and offer or out-of-stock badge, then wires clicks that change the cart quantity
 * typed in the row. Each cart change is written into favoriteProdList, reported to the
 * constructor's listeners with the adapter position read at click time, and followed by a rebind
 * of that row. Callers feed results back through enableBtn, enableDeleteBtn and
 * setQuantityIfUpdateError, which edit the model and rebind so spinners and quantities follow the
 * list.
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
import com.seltevex.order.feature.shared.listener.OnFavAddRemoveListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.shared.viewholder.LoadingVH
import com.seltevex.order.feature.shared.viewholder.ProductsVH
import com.seltevex.order.utils.extensions.disableForTwoSeconds
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.ImageUtils
import com.seltevex.order.utils.constants.CategoryConstants

/**
 * Every method reads and edits the favoriteProdList reference passed in, so the caller's list and
 * the adapter's rows change together.
 */
class FavoriteListAdapter(
    var context: Context?,
    var favoriteProdList: MutableList<AddToFavoriteResponse>,
    var addToCartListener: OnAddToCartClickListener,
    var updateCartListener: OnCartUpdateListener,
    var deleteCartListener: OnCartProductDeleteListener,
    var removeFavListener: OnFavAddRemoveListener,
    var listener: OnItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by addLoadingFooter and reset by clear, clearAll and removeLoadingFooter.
     */
    private var isLoadingAdded = false
    /**
     * Prefix written, followed by a space, before every formatted price in the row.
     */
    var currency: String? = "NRs"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            // favourite product row
            CategoryConstants.favItemSection -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_subcategory_item_listview, parent, false)
                // The text watcher is attached here, once per holder, so rebinding a recycled
                // holder does not stack more watchers.
                ProductsVH(view).also { initTextChangeListener(it) }
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_listview_shimmer, parent, false)
                LoadingVH(view)
            }

        }
    }


    override fun getItemCount(): Int {
        return favoriteProdList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact type "Fav" gives a product row; the "loading" footer and any other type
        // get the shimmer layout.
        return if (favoriteProdList[position].type == "Fav") {
            CategoryConstants.favItemSection
        } else {
            CategoryConstants.loadingSection
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Shimmer rows are left as inflated; only product rows are filled.
        if (getItemViewType(position) == CategoryConstants.favItemSection) {
            val categoryResponse = favoriteProdList[position]
            val viewHolder = holder as ProductsVH

            viewHolder.vwSeparatorBottom?.viewVisible()
            // Without a context the background colour is left as it was.
            context?.let {
                val white = it.getColor(R.color.white)
                viewHolder.rllGridListView?.setBackgroundColor(white)
            }
            setProdcts(categoryResponse, viewHolder, position)

            hideSkeletonLoading(viewHolder)

        }
    }


    private fun setProdcts(
        favProduct: AddToFavoriteResponse?,
        holder: ProductsVH,
        position: Int
    ) {

        val product = favProduct?.product

        // A null flag counts as enabled; only an explicit false disables the add button.
        holder.lnlAddToCart?.isEnabled = favoriteProdList[position].toEnableBtn != false

        // True shows the cart icon, while false or null shows the spinner instead.
        showHideProgressBarLoading(holder, favoriteProdList[position].toEnableBtn)
        showHideDeleteProgressLoading(holder, favoriteProdList[position].toEnableDeleteBtn)

        product?.let {

            holder.imvFavoriteBg?.isEnabled = true
            holder.imvFavoritesRed?.isEnabled = true

            holder.txvSubCatItemName?.text = it.title

            // With no unit prices nothing past the title is set, so prices, image and click
            // handlers stay from whatever the holder showed before.
            val isUnitPriceEmpty = it.unitPrice.isNullOrEmpty()

            if (!isUnitPriceEmpty) {

                // The first unit price fills the labels here; changeViewAcToSku may then overwrite
                // them with an offer or selling price.
                holder.txvSubCatQuantity?.text = it.unitPrice?.get(0)?.title

                holder.txvSubCatItemPriceNew?.text = "$currency ${
                    GlobalUtils.formatNumber(it.unitPrice?.get(0)?.newPrice ?: 0.00)}"

                holder.txvSubCatItemPriceOld?.text = "$currency ${
                    GlobalUtils.formatNumber(it.unitPrice?.get(0)?.oldPrice ?: 0.00)}"

                holder.txvSubCatItemPriceOld?.paintFlags = holder.txvSubCatItemPriceOld?.paintFlags
                    ?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!

                holder.imvFavoriteBg?.viewVisible()
                holder.imvFavoritesRed?.viewVisible()

                // Order matters: changeViewAcToSku sets the final price and badge text, then
                // handleAddEditView picks the add or edit view from the cart quantity.
                setImages(holder, it)
                changeViewAcToSku(holder, it)
                handleAddEditView(it, holder)

                holder.txvSubCatItemName?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        holder.txvSubCatItemName?.disableForTwoSeconds()
                        // adapterPosition is read at click time, so the reported index follows
                        // inserts and removals made since this bind.
                        listener.onItemClick(holder.adapterPosition)
                    }
                })

                holder.imvSubCatItemImage?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        holder.imvSubCatItemImage?.disableForTwoSeconds()
                        listener.onItemClick(holder.adapterPosition)
                    }
                })

                holder.lnlAddToCart?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The button stays disabled until the caller calls enableBtn and the row
                        // is rebound.
                        holder.lnlAddToCart?.isEnabled = false
                        addToCartListener.onAddToCartClick(holder.adapterPosition)
                    }
                })

                holder.imvPlus?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The quantity is read from the text field, not the model, so an
                        // unconfirmed typed value is what gets incremented; empty text counts as
                        // 0.
                        var cartQnty = holder.txvCartQuantity?.text.toString()

                        if (cartQnty == "") {
                            cartQnty = "0"
                        }

                        var qnty = Integer.parseInt(cartQnty)
                        val previousQnty = Integer.parseInt(cartQnty)
                        val position = holder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) return

                        // Caps the quantity at 999. For example "4" becomes 5 and the listener
                        // gets (position, 5, 4); at "999" nothing happens.
                        if (qnty <= 998) {
                            qnty += 1
                            // The model and the listeners both use the adapter position read at
                            // click time.
                            favoriteProdList[position].product?.cartQuantity = qnty.toString()

                            updateCartListener.onCartUpdate(
                                holder.adapterPosition,
                                qnty,
                                previousQnty
                            )


                            notifyItemChanged(holder.adapterPosition)
                        }
                    }
                })

                holder.imvFavoriteBg?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Both heart views stay disabled until the row is rebound, because
                        // setProdcts re-enables them on every bind.
                        holder.imvFavoriteBg?.isEnabled = false

                        holder.imvFavoritesRed?.isEnabled = false
                        // The listener gets only the position; removing the entry is left to it.
                        removeFavListener.addOrRemoveFav(holder.adapterPosition)
                    }
                })

                holder.imvFavoritesRed?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        holder.imvFavoriteBg?.isEnabled = false

                        holder.imvFavoritesRed?.isEnabled = false
                        removeFavListener.addOrRemoveFav(holder.adapterPosition)
                    }
                })

                holder.imvMinus?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var cartQnty = holder.txvCartQuantity?.text.toString()

                        if (cartQnty == "") {
                            cartQnty = "0"
                        }
                        val qnty = Integer.parseInt(cartQnty)
                        val previousQnty = Integer.parseInt(cartQnty)
                        val position = holder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) return

                        // Quantities 0 and 1 both ask for a delete with the product id (0 when the
                        // id is null) instead of going below 1. For example "3" becomes 2 and
                        // onCartUpdate gets (position, 2, 3).
                        if (qnty == 0) {
                            favoriteProdList[position].product?.cartQuantity = 0.toString()
                            deleteCartListener.onCartProductDelete(
                                holder.adapterPosition,
                                it.id ?: 0
                            )
                        } else if (qnty == 1) {
                            favoriteProdList[position].product?.cartQuantity = 1.toString()
                            deleteCartListener.onCartProductDelete(
                                holder.adapterPosition,
                                it.id ?: 0
                            )
                        } else {
                            val currentQuantity = qnty - 1
                            favoriteProdList[position].product?.cartQuantity =
                                currentQuantity.toString()
                            updateCartListener.onCartUpdate(
                                holder.adapterPosition,
                                currentQuantity,
                                previousQnty
                            )
                        }

                        // Rebinding refreshes the text field and the minus or delete icon from the
                        // updated model.
                        notifyItemChanged(position)

                    }
                })

                // Called after handleAddEditView so the quantity already in the text field is
                // captured as the previous value.
                initCartQntyListener(holder, position, product)
            }
        }
    }

    private fun initTextChangeListener(holder: ProductsVH?) {
        // Set while the watcher rewrites the text itself, so the afterTextChanged call triggered
        // by that setText does nothing.
        var changing = false

        // The listener is added once, when the holder is created.
        holder?.txvCartQuantity?.setOnClickListener {
            holder?.txvCartQuantity?.isCursorVisible = true
        }

        holder?.txvCartQuantity?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (!changing) {
                    // A leading zero is replaced with "1". For example, "0" becomes "1" and "020"
                    // becomes "120".
                    if (holder?.txvCartQuantity?.text.toString().startsWith("0")) {
                        changing = true
                        holder?.txvCartQuantity?.setText(
                            holder?.txvCartQuantity?.text.toString().replaceFirst(
                                "0", "1"
                            )
                        )
                        // Moves the cursor to the end of the rewritten text, whose length is
                        // unchanged by the replacement.
                        holder?.txvCartQuantity?.setSelection(s.length)
                    }
                }
                changing = false
            }


        })

    }

    private fun setImages(holder: ProductsVH, product: Products?) {

        product?.let { ImageUtils.loadThumbnailImage(context, it, holder.imvSubCatItemImage) }
        // Clips the image to its view's outline, so a shaped background also shapes the picture.
        holder.imvSubCatItemImage?.clipToOutline = true

    }

    private fun handleAddEditView(
        product: Products?,
        holder: ProductsVH
    ) {
        val cartQuantity = product?.cartQuantity
        // Only an empty string means the product is not in the cart; any other value, null
        // included, shows the quantity editor.
        if (cartQuantity == "") {
            holder.lnlEditCartItem?.viewGone()
            holder.lnlAddToCart?.viewVisible()
        } else {
            holder.txvCartQuantity?.setText(product?.cartQuantity)
            holder.lnlEditCartItem?.viewVisible()
            holder.lnlAddToCart?.viewGone()
        }

        // The quantity is read back from the field, so a field left empty skips setDeleteOrMinus
        // and keeps the previous icon.
        val qnty = holder.txvCartQuantity?.text.toString()
        if (qnty != "") {
            setDeleteOrMinus(holder, Integer.parseInt(qnty))
        }
    }

    private fun setDeleteOrMinus(
        holder: ProductsVH,
        quantity: Int?
    ) {
        // Above 1 the button decrements and shows the green minus icon; at 1 or below (or null) it
        // shows the grey delete icon, matching the click handler that deletes at 0 or 1.
        if (quantity != null && quantity > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.imageTintList = context?.let {
                ContextCompat.getColorStateList(
                    it, R.color.colorGreenAddToCart
                )
            }
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.imageTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.cart_delete_grey) }
        }
    }

    private fun initCartQntyListener(
        holder: ProductsVH,
        position: Int,
        product: Products?
    ) {
        // previousQnty is captured once per bind from the field, with empty text read as 1, and is
        // sent as the old value when the user confirms a new quantity.
        val qnty = holder.txvCartQuantity?.text.toString()
        val previousQnty = Integer.parseInt(
            if (qnty == "") {
                "1"
            } else {
                qnty
            }
        )
        // The editor listener is replaced on every bind, so it always closes over this bind's
        // product and previous quantity.
        holder.txvCartQuantity?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                holder.txvCartQuantity?.isCursorVisible = false
                val qnty = holder.txvCartQuantity?.text.toString()

                // Empty input on Done is taken as 1. For example, bound at "2" and confirmed as
                // "5", onCartUpdate gets (position, 5, 2).
                val currentQnty = Integer.parseInt(
                    if (qnty == "") {
                        "1"
                    } else {
                        qnty
                    }
                )


                // Writes through the product reference held by the list entry, so the model holds
                // the new quantity before the rebind.
                product?.cartQuantity = currentQnty.toString()
                updateCartListener.onCartUpdate(
                    holder.adapterPosition,
                    currentQnty,
                    previousQnty
                )
                notifyItemChanged(holder.adapterPosition)
            }
            // Returning false leaves the action unconsumed, so the keyboard's default Done
            // handling still runs.
            false
        }

    }

    /**
     * Turns a bound product row from its skeleton state into the normal look: stops and removes
     * the shimmer, clears the placeholder backgrounds of the text views and sets the add button's
     * background and label texts.
     */
    private fun hideSkeletonLoading(holder: ProductsVH) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled)
        )
        val colors = intArrayOf(
            context!!.resources.getColor(R.color.colorYellow)
        )
        val myList = ColorStateList(states, colors)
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
     * Picks the layout and price text from the number of unit prices. With exactly one, the cart
     * controls are shown and handleOffers uses that entry; otherwise the cart controls are hidden,
     * "view product" is shown, and the first unit price with an offer, if any, supplies the
     * prices.
     */
    private fun changeViewAcToSku(
        holder: ProductsVH,
        productsResponse: Products?
    ) {
        val unitPri = productsResponse?.unitPrice
        var handled = false

        if (productsResponse != null && unitPri != null && unitPri.size == 1) {
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewGone()
            val hasOffer = productsResponse.unitPrice?.get(0)?.hasOffer
            if (hasOffer == true) {
                // hasOffer must be exactly true; false or null both show the selling price without
                // an offer badge.
                handleOffers(isFirstItem = true, holder, productsResponse)
            } else {
                handleOffers(isFirstItem = false, holder, productsResponse)
            }
        } else {
            var unitPriceToShow = UnitPrice()
            val isUnitPriceEmpty = productsResponse?.unitPrice.isNullOrEmpty()

            if (!isUnitPriceEmpty) {
                // Stops at the first offer. For example, with three unit prices where only the
                // second has an offer, the second's title, new and old prices are shown.
                for (itemxli in 0 until productsResponse?.unitPrice?.size!!) {
                    if (productsResponse.unitPrice?.get(itemxli)?.hasOffer == true) {
                        unitPriceToShow = productsResponse.unitPrice?.get(itemxli)!!
                        showHideOffersForMultiSku(
                            true,
                            holder,
                            unitPriceToShow,
                            productsResponse
                        )
                        handled = true
                        break
                    }
                }
            }

            // Without any offer, the first unit price's selling price and title are shown, and the
            // empty UnitPrice is not read.
            if (!handled)
                showHideOffersForMultiSku(false, holder, unitPriceToShow, productsResponse)


            holder.rllCartView?.viewGone()
            holder.txvViewProduct?.viewVisible()
        }

        // Re-applied because the branches above may have reset the old price text; or-ing an
        // already set flag changes nothing.
        holder.txvSubCatItemPriceOld?.paintFlags =
            holder.txvSubCatItemPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!

        // Runs last so it can read the discount badge visibility chosen above.
        checkIfOutOfStock(holder, productsResponse)
    }

    /**
     * A product is out of stock only when every unit price has a stock of exactly 0; a null stock
     * counts as in stock. For example stocks [0, 0] are out of stock, while [0, null] and [0, 3]
     * are not.
     */
    private fun checkIfOutOfStock(holder: ProductsVH, product: Products?) {
        if (product?.unitPrice.isNullOrEmpty()) return
        val unitPri = product?.unitPrice
        val isUnitPriceEmpty = product?.unitPrice.isNullOrEmpty()
        val outOfStock: Boolean

        if (!isUnitPriceEmpty) {
            var totalStock = true
            for (uIndex in 0 until unitPri!!.size) {
                val stock = unitPri[uIndex].stock
                if (stock != null && stock == 0) {
                    continue
                } else {
                    totalStock = false
                    break
                }
            }
            outOfStock = totalStock
        } else {
            return
        }

        if (outOfStock) {
            // When the offer badge is visible it wins: the out-of-stock label stays hidden even if
            // nothing is in stock.
            if (holder.txvDiscount != null
                && holder.txvDiscount?.visibility == View.VISIBLE
            ) {
                holder.txvDiscount?.viewVisible()
                holder.txvOutOfStock?.viewGone()
            } else {
                holder.txvDiscount?.viewGone()
                holder.txvOutOfStock?.viewVisible()
            }
            return
        } else {
            if (holder.txvDiscount != null
                && holder.txvDiscount?.visibility == View.VISIBLE
            ) {
                holder.txvDiscount?.viewVisible()
                holder.txvOutOfStock?.viewGone()
            } else {
                holder.txvDiscount?.viewGone()
                holder.txvOutOfStock?.viewGone()
            }
            return
        }

    }

    /**
     * Sets the badge and prices from the first unit price only. With an offer it shows the badge,
     * the unit title and both new and struck-through old prices; without one it shows just the
     * selling price and hides the old price.
     */
    fun handleOffers(
        isFirstItem: Boolean, holder: ProductsVH,
        productsResponse: Products?
    ) {
        if (isFirstItem) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.colorRedDiscount) }
            holder.txvDiscount.viewVisible()
            holder.txvSubCatQuantity?.text = productsResponse?.unitPrice?.get(0)?.title

            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatItemPriceNew?.text = "$currency ${
                GlobalUtils.formatNumber(productsResponse?.unitPrice?.get(0)?.newPrice ?: 0.00)}"

            holder.txvSubCatItemPriceOld?.text = "$currency ${
                GlobalUtils.formatNumber(productsResponse?.unitPrice?.get(0)?.oldPrice ?: 0.00)}"

        } else {
            holder.txvDiscount.viewGone()
            holder.txvSubCatItemPriceNew?.text = "$currency ${
                GlobalUtils.formatNumber(productsResponse?.unitPrice?.get(0)?.sellingPrice ?: 0.00)}"

            holder.txvSubCatItemPriceOld?.viewGone()
        }
    }

    /**
     * Same badge and price handling as handleOffers for a product with several unit prices: with
     * an offer, the chosen unitPriceToShow supplies title and prices; without one, the first unit
     * price's selling price and title are used and unitPriceToShow is ignored.
     */
    fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: ProductsVH,
        unitPriceToShow: UnitPrice,
        productsResponse: Products?
    ) {
        if (hasOffer) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.colorRedDiscount) }
            holder.txvDiscount.viewVisible()

            holder.txvSubCatItemPriceNew?.text = "$currency ${
                GlobalUtils.formatNumber(unitPriceToShow.newPrice ?: 0.00)}"

            holder.txvSubCatItemPriceOld?.text = "$currency ${
                GlobalUtils.formatNumber(unitPriceToShow.oldPrice ?: 0.00)}"
            holder.txvSubCatItemPriceOld?.viewVisible()

            holder.txvSubCatQuantity?.text = unitPriceToShow.title
        } else {
            holder.txvDiscount.viewGone()

            holder.txvSubCatItemPriceNew?.text = "$currency ${
                GlobalUtils.formatNumber(productsResponse?.unitPrice?.get(0)?.sellingPrice ?: 0.00)}"

            holder.txvSubCatQuantity?.text = productsResponse?.unitPrice?.get(0)?.title
            holder.txvSubCatItemPriceOld?.viewGone()
        }
    }

    /**
     * Appends at the end and reports an insert at the new last index, size - 1 after the add.
     */
    fun add(r: AddToFavoriteResponse) = favoriteProdList.let {
        it.add(r)
        notifyItemInserted(favoriteProdList.size - 1)
    }

    /**
     * Each element is appended in order through add, so every item gets its own insert
     * notification; a null list adds nothing.
     */
    fun addAll(categoryResponseList: List<AddToFavoriteResponse?>?) {
        if (categoryResponseList != null) {
            for (catr in categoryResponseList) {
                add(catr!!)
            }
        }

    }

    /**
     * Finds the first entry equal to r; when none matches, indexOf gives -1 and nothing changes.
     */
    fun remove(r: AddToFavoriteResponse?) {
        val position = favoriteProdList.indexOf(r)
        if (position > -1) {
            favoriteProdList?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes from the front one item at a time, sending a removal notification for each, until
     * the list is empty.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * Empties the list in one step and tells the RecyclerView to redraw everything, without
     * per-item animations.
     */
    fun clearAll() {
        isLoadingAdded = false
        favoriteProdList?.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * The footer is an entry of type "loading", which getItemViewType maps to the shimmer row.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(AddToFavoriteResponse(type = "loading"))
    }

    /**
     * Looks only at the last entry, so a footer elsewhere in the list is left in place.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = favoriteProdList.size - 1
        val item = getItem(position)

        // The footer is dropped only if the last item has type "loading".
        if (item?.type == "loading") {
            favoriteProdList?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): AddToFavoriteResponse? {
        return favoriteProdList?.get(position)
    }

    /**
     * Puts back the quantity saved before a failed cart update and rebinds the row so the field
     * shows it again.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        favoriteProdList[updatePosition].product?.cartQuantity = previousValues.toString()
        notifyItemChanged(updatePosition)
    }

    /**
     * Kept in the model so the state survives rebinds; setProdcts reads it to enable the add
     * button and choose icon or spinner.
     */
    fun enableBtn(position: Int, toEnableBtn: Boolean) {
        favoriteProdList[position].toEnableBtn = toEnableBtn
        notifyItemChanged(position)
    }

    /**
     * Read in setProdcts to choose between the minus or delete icon and the delete spinner.
     */
    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        favoriteProdList[position].toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }

    /**
     * Only true shows the cart icon; false and null both show the spinner.
     */
    private fun showHideProgressBarLoading(
        holder: ProductsVH,
        bool: Boolean?
    ) {
        if (bool == true) {
            holder.imvAddToCart?.viewVisible()
            holder.prbAddToCart?.viewGone()
        } else {
            holder.imvAddToCart?.viewGone()
            holder.prbAddToCart?.viewVisible()
        }
    }

    /**
     * Only true shows the minus or delete button; false and null both hide it behind the spinner.
     */
    fun showHideDeleteProgressLoading(
        holder: ProductsVH,
        bool: Boolean?
    ) {
        if (bool == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }

}
