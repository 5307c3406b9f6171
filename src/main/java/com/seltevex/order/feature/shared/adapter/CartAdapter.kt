/*
 * Renders a cart as a RecyclerView list of two kinds of row: product rows, whose model type equals
 * TYPE_CART_ITEM, and any other row, shown as a titled horizontal list of offers. Every row reads
 * from the shared cartReArranged list by position, and product rows change their CartProduct in
 * place before reporting through OnCartUpdateListener.onCartUpdate(position, quantity,
 * previousQuantity). Plus and minus taps are collected per row for one second and then sent as one
 * update. The host answers through setQuantityIfUpdateError, enablePlusBtn, disablePlusBtn and
 * enableDeletePlusMinusBtn, and each of these changes the row model and rebinds it with
 * notifyItemChanged.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.os.Handler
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.CartProductClickListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.CartReArrangedModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.viewholder.CartVH
import com.seltevex.order.feature.shared.viewholder.CategoryViewHolder
import com.seltevex.order.utils.extensions.toPxFromDp
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.squareup.picasso.Picasso
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Positions given to the listeners and to the public methods are indexes into cartReArranged, so
 * the host must keep that list in step with what the adapter shows.
 */
class CartAdapter(
    var context: Context, var addToCartListener: OnCartUpdateListener,
    var cartReArranged: List<CartReArrangedModel>,
    var listener: OnItemClick,
    var cartProductListener: CartProductClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned only when an offers row with at least one product is bound, and replaced on each
     * such bind, so it refers to the adapter of the last offers row bound.
     */
    lateinit var relatedAdapter: RelatedItemsAdapter
    /**
     * Used as the currency argument of every formatted price, and copied into the offers adapter
     * at bind time, so a later change only shows in rows bound after it.
     */
    var currency: String? = "NRs"
    /**
     * Keeps each swipe layout's open and locked state under the product id string, so a recycled
     * view gets back the state of the product it now shows.
     */
    private val viewBinderHelper: ViewBinderHelper = ViewBinderHelper()
    /**
     * Goes false when a plus window opens and true when any row's window fires, because this one
     * flag is shared by all rows.
     */
    var toUpdateCart = true
    /**
     * Same as toUpdateCart, but for the minus windows.
     */
    var toUpdateCartRemove = true
    /**
     * Compared by reference, not by equals, so a row counts as pending only while that exact model
     * object is waiting, even if another row holds equal data.
     */
    private val pendingPlus: MutableSet<CartReArrangedModel> =
        Collections.newSetFromMap(IdentityHashMap<CartReArrangedModel, Boolean>())
    private val pendingMinus: MutableSet<CartReArrangedModel> =
        Collections.newSetFromMap(IdentityHashMap<CartReArrangedModel, Boolean>())

    companion object {
        // Any other type value is drawn as an offers row.
        const val TYPE_CART_ITEM = "cartType"
        // CART_PRODUCT is returned for offers rows and CART_PRODUCT_EXTENDED for product rows.
        const val CART_PRODUCT = 1005
        const val CART_PRODUCT_EXTENDED = 1010
    }

    /**
     * Any view type other than CART_PRODUCT_EXTENDED gets the category layout, which matches the
     * else branches in onBindViewHolder and getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            CART_PRODUCT_EXTENDED -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.adapter_order_item, parent, false)
                viewHolder = CartVH(view)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.adapter_category, parent, false)
                viewHolder = CategoryViewHolder(view)
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int = cartReArranged.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CART_PRODUCT_EXTENDED -> setCartData(holder, position)
            else -> setOffers(holder, position)
        }
    }

    /**
     * Sets up the nested horizontal list with a 16dp top margin. Nested scrolling is off so
     * vertical flings stay with the outer list. The title and adapter are set only when the row's
     * offer data has items.
     */
    private fun setOffers(holder: RecyclerView.ViewHolder, position: Int) {
        val params =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        params.setMargins(0, 16.toPxFromDp(context), 0, 0)

        val holderCategory = holder as CategoryViewHolder
        val categoryItem = cartReArranged[position]
        holderCategory.rcvSubCategories?.layoutManager =
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holderCategory.rcvSubCategories?.layoutParams = params
        holderCategory.rcvSubCategories?.isNestedScrollingEnabled = false
        holderCategory.rcvSubCategories?.setHasFixedSize(false)

        var responseArrayList: List<Products>? = null
        if (categoryItem.offerResponse != null) {
            responseArrayList = categoryItem.offerResponse?.data
        }

        if (!responseArrayList.isNullOrEmpty()) {
            holderCategory.txvCategoryTitle?.text = context.getString(R.string.offers)
            relatedAdapter = RelatedItemsAdapter(
                context,
                responseArrayList as MutableList<Products>,
                listener
            )
            // currency is copied after the adapter is attached, before the nested list lays out on
            // the next frame.
            holderCategory.rcvSubCategories?.apply { adapter = relatedAdapter }
            relatedAdapter.currency = currency
        }
    }

    /**
     * Builds the list of all product rows on every bind, by scanning the whole of cartReArranged,
     * and passes it on to the minus, plus and quantity setup. The text values are set first,
     * because initCartQntyListener reads the quantity field to get the quantity from before the
     * edit.
     */
    private fun setCartData(holder: RecyclerView.ViewHolder, position: Int) {
        val holderCart = holder as CartVH
        val cartItemList = arrayListOf<CartProduct>()
        for (i in 0 until cartReArranged.size) {
            if (cartReArranged[i].type == TYPE_CART_ITEM) {
                cartReArranged[i].cartProduct?.let {
                    cartItemList.add(it)
                }
            }
        }
        val cartItem = cartReArranged[position].cartProduct
        setImage(holderCart, cartItem)
        setCartValues(holderCart, cartItem, position)
        initSwipeLayout(holderCart, position)
        initMinus(holderCart, cartItem, cartItemList, position)
        initPlus(holderCart, cartItem, cartItemList, position)
        initDelete(holderCart, position)
        // A null flag counts as enabled; only an explicit false disables the button.
        holderCart.imvPlus?.isEnabled = cartReArranged[position].enablePlusBtn != false
        holderCart.imvMinus?.isEnabled = cartReArranged[position].enableMinusBtn != false
        initCartQntyListener(holderCart, position, cartItem, cartItemList)
    }

    /**
     * The total uses the line price stored on CartProduct. The rate uses newPrice when the unit
     * has an offer and sellingPrice otherwise, and a missing value is formatted as 0.0.
     */
    private fun setCartValues(holderCart: CartVH, cartItem: CartProduct?, position: Int) {
        holderCart.txvCartItemName?.text = cartItem?.product?.title
        holderCart.txvCartQuantity?.setText(cartItem?.quantity.toString())
        // Picks the minus or delete icon and the swipe lock from the quantity that was just shown.
        setDeleteOrMinus(holderCart, cartItem?.quantity, position)
        holderCart.txvCartItemTotal?.text =
            context.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(cartItem?.price ?: 0.0)
            )
        Log.d("CARTtotal",
            holderCart.txvCartItemTotal?.text.toString()
        )
        if (cartItem?.selectedUnit?.hasOffer == true) {
            holderCart.txvCartItemRate?.text = context.getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(cartItem.selectedUnit?.newPrice ?: 0.0))
            Log.d("CARTrateOffer",
                holderCart.txvCartItemRate?.text.toString()
            )
        } else {
            holderCart.txvCartItemRate?.text = context.getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(cartItem?.selectedUnit?.sellingPrice ?: 0.0))
            Log.d("CARTrateNoOffer",
                holderCart.txvCartItemRate?.text.toString()
            )
        }
        // The SKU line is shown only when the unit has a size that is not empty.
        if (!cartItem?.selectedUnit?.size.isNullOrEmpty()) {
            holderCart.txvSku?.viewVisible()
            holderCart.txvSku?.text = context.getString(
                R.string.sku_size,
                cartItem?.selectedUnit?.size
            )
        } else {
            holderCart.txvSku?.viewGone()
        }
    }

    /**
     * With open-only-one set, opening one row's swipe layout closes any other open row. The click
     * handlers capture the bind-time position and send an empty Products() when the row has no
     * product.
     */
    private fun initSwipeLayout(holderCart: CartVH, position: Int) {
        viewBinderHelper.setOpenOnlyOne(true)
        viewBinderHelper.bind(
            holderCart.swlCartProduct,
            cartReArranged[position].cartProduct?.id.toString()
        )
        holderCart.txvCartItemName?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cartProductListener.onCartProductClicked(
                    cartReArranged?.get(
                        position
                    )?.cartProduct?.product ?: Products()
                )
            }
        })
        holderCart.imvCartItemImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cartProductListener.onCartProductClicked(
                    cartReArranged?.get(
                        position
                    )?.cartProduct?.product ?: Products()
                )
            }
        })
    }

    /**
     * The only rule for view types is whether the row type equals TYPE_CART_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return when (cartReArranged[position].type) {
            TYPE_CART_ITEM -> {
                CART_PRODUCT_EXTENDED
            }
            else -> {
                CART_PRODUCT
            }
        }
    }

    /**
     * The first entry of images wins; icon is used only when images is null or empty.
     */
    private fun setImage(holder: CartVH, cartItem: CartProduct?) {
        if (cartItem?.product?.images.isNullOrEmpty()) {
            Picasso.get().load(cartItem?.product?.icon).into(holder.imvCartItemImage)
        } else {
            Picasso.get().load(cartItem?.product?.images?.get(0)?.imageName)
                .into(holder.imvCartItemImage)
        }
        // Clips the drawn image to the view's outline, so a shaped background also shapes the
        // picture.
        holder.imvCartItemImage?.clipToOutline = true
    }

    private fun initCartQntyListener(
        holder: CartVH,
        position: Int,
        cartItem: CartProduct?,
        cartProductList: List<CartProduct>,
    ) {
        // The cursor stays hidden until the field is tapped and is hidden again when Done is
        // pressed.
        holder.txvCartQuantity?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.txvCartQuantity?.isCursorVisible = true
            }
        })
        // A quantity may not start with zero; zeros are turned into ones
        holder.txvCartQuantity?.addTextChangedListener(object : TextWatcher {
            var changing: Boolean = false
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Setting the text from inside the watcher fires afterTextChanged again, and the
            // changing flag makes that nested call return at once. Only the leading zero is
            // replaced, so "020" becomes "120". Text that starts with any other digit is left as
            // it is.
            override fun afterTextChanged(s: Editable) {
                if (changing) return
                if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                    changing = true
                    holder.txvCartQuantity?.setText(
                        holder.txvCartQuantity?.text.toString().replaceFirst("0", "1")
                    )
                    holder.txvCartQuantity?.setSelection(s.length)
                }
                changing = false
            }
        })
        // Read once at bind time, after setCartValues filled the field, so it is the stored
        // quantity; an empty field counts as 1. For example, bound at 3 and edited to 7 gives
        // onCartUpdate(position, 7, 3).
        val prevQuantity =
            (if (holder.txvCartQuantity?.text.toString() == "") {
                "1"
            } else {
                holder.txvCartQuantity?.text.toString()
            }).toInt()
        holder.txvCartQuantity?.setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Done action commits a typed quantity; other actions and key events
                    // change nothing.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        val quantity = (if (holder.txvCartQuantity?.text.toString() == "")
                        {
                            "1"
                        } else {
                            holder.txvCartQuantity?.text.toString()
                        }).toInt()
                        holder.txvCartQuantity?.isCursorVisible = false

                        // If there is no offer or selling price, the rate is null and the
                        // stored price becomes null.
                        val rate = (if (cartItem?.selectedUnit?.hasOffer == true) {
                            cartItem?.selectedUnit?.newPrice
                        } else {
                            cartItem?.selectedUnit?.sellingPrice
                        })?.times(quantity)
                       // The model is changed before the listener call, so the rebind below shows
                       // the new count and price. For example, sellingPrice 50 and quantity 4
                       // store a price of 200.
                       cartItem?.quantity = quantity
                        cartItem?.price = rate
                        // adapterPosition is the row's current position, while the rebind below
                        // uses the position captured at bind time.
                        addToCartListener.onCartUpdate(holder.adapterPosition, quantity, prevQuantity)
                        notifyItemChanged(position)
                    }
                    // Returning false leaves the event unconsumed, so the default handling for
                    // Done still runs.
                    return false
                }

            }
        )
    }

    /**
     * A quantity above 1 shows a green minus and allows the swipe, which reveals delete. A
     * quantity of 1, 0 or null shows a grey delete icon and locks the swipe, because the minus
     * button already deletes.
     */
    fun setDeleteOrMinus(holder: CartVH, quantity: Int?, position: Int) {
        if ((quantity ?: 0) > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.imageTintList =
                ContextCompat.getColorStateList(context, R.color.colorGreenAddToCart)
            viewBinderHelper.unlockSwipe(cartReArranged[position].cartProduct?.id.toString())
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.imageTintList =
                ContextCompat.getColorStateList(context, R.color.cart_delete_grey)
            viewBinderHelper.lockSwipe(cartReArranged[position].cartProduct?.id.toString())
        }
    }

    /**
     * The count comes from the text field, and an empty field counts as 0. The new count is
     * written to the model and redrawn at once, while the report to the listener waits for the
     * window to end.
     */
    private fun initPlus(
        holderCart: CartVH,
        cartItem: CartProduct?,
        cartProductList: List<CartProduct>,
        position: Int,
    ) {
        holderCart.imvPlus?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val quantity =
                    (if (holderCart.txvCartQuantity?.text.toString() == "") {
                        "0"
                    } else {
                        holderCart.txvCartQuantity?.text.toString()
                    }).toInt()
                var previousQnty = cartReArranged[position].cartProduct?.quantity
                // Caps the count at 999: a tap at 998 gives 999, and a tap at 999 does nothing.
                if (quantity <= 998) {
                    val updatedQnty = quantity + 1
                    cartReArranged?.get(position)?.cartProduct?.quantity = updatedQnty
                    // Rapid taps are sent to the listener as one update after a second
                    val rowItem = cartReArranged[position]
                    // add returns false while this row already has a window waiting, so only the
                    // first tap in the second schedules a report.
                    if (pendingPlus.add(rowItem)) {
                        // Each row keeps its own one-second window, so plus taps on other rows
                        // start updates of their own.
                        toUpdateCart = false
                        // The delayed block reads the row's stored quantity again when it runs,
                        // so it sends the latest count.
                        // previousQnty still holds the value from before the first tap in the
                        // window, for example 3 taps from 2 send 5 with 2 as previous.
                        Handler().postDelayed({
                            toUpdateCart = true
                            pendingPlus.remove(rowItem)
                            // A missing quantity is reported as 0.
                            val quantity = rowItem.cartProduct?.quantity ?: 0
                            // The row is found again by reference, because rows may have moved or
                            // been removed during the second; if it is gone, nothing is sent.
                            val rowPosition = cartReArranged.indexOfFirst { it === rowItem }
                            if (rowPosition == -1) return@postDelayed
                            addToCartListener.onCartUpdate(
                                rowPosition,
                                quantity,
                                previousQnty ?: 1
                            )
                        }, 1000)
                    }
                    notifyItemChanged(position)
                }
            }
        })
    }

    /**
     * An empty field counts as 1. At 0 or 1 a tap is reported as (0, 0), the same call the delete
     * button makes, and only a count of 2 or more is lowered and collected into a window.
     */
    private fun initMinus(
        holderCart: CartVH,
        cartItem: CartProduct?,
        cartProductList: List<CartProduct>,
        position: Int,
    ) {
        holderCart.imvMinus?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val quantity =
                    (if (holderCart.txvCartQuantity?.text.toString() == "") {
                        "1"
                    } else {
                        holderCart.txvCartQuantity?.text.toString()
                    }).toInt()
                // This uses the count from before the tap; in the lowering branch the rebind below
                // then sets the icon for the new count.
                setDeleteOrMinus(holderCart, quantity, position)
                if (quantity == 0) {
                    cartItem?.quantity = 0
                    addToCartListener.onCartUpdate(holderCart.adapterPosition, 0, 0)
                } else if (quantity == 1) {
                    cartItem?.quantity = 1
                    addToCartListener.onCartUpdate(holderCart.adapterPosition, 0, 0)
                } else {
                    val updatedQnty = quantity - 1
                    // Going from 2 to 1 closes any open swipe, since the rebind at 1 locks it.
                    if (updatedQnty == 1) {
                        viewBinderHelper.closeLayout(cartReArranged[position].cartProduct?.id.toString())
                    }
                    var previousQnty = cartReArranged[position].cartProduct?.quantity

                    cartReArranged?.get(position)?.cartProduct?.quantity = updatedQnty

                    // Rapid taps are sent to the listener as one update after a second
                    val rowItem = cartReArranged[position]
                    if (pendingMinus.add(rowItem)) {
                        // This window is separate from the plus window and, like it, is kept
                        // per row.
                        toUpdateCartRemove = false
                        Handler().postDelayed({
                            toUpdateCartRemove = true
                            pendingMinus.remove(rowItem)
                            // A missing quantity is reported as 1.
                            val quantity = rowItem.cartProduct?.quantity ?: 1
                            val rowPosition = cartReArranged.indexOfFirst { it === rowItem }
                            if (rowPosition == -1) return@postDelayed
                            addToCartListener.onCartUpdate(
                                rowPosition,
                                quantity,
                                previousQnty ?: 1
                            )
                        }, 1000)
                    }

                    notifyItemChanged(position)
                }
            }

        })
    }

    /**
     * The minus button or the progress bar is shown according to toEnableDeleteBtn. A delete press
     * reports quantity 0 and previous 0 at the row's current position.
     */
    private fun initDelete(holderCart: CartVH, position: Int) {
        showHideDeleteProgressLoading(holderCart, cartReArranged[position].toEnableDeleteBtn)
        holderCart.frlDelete?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addToCartListener.onCartUpdate(holderCart.adapterPosition, 0, 0)
            }
        })
    }

    /**
     * Puts back the count from before a failed update and enables both buttons again; the stored
     * price is not recalculated here.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        cartReArranged?.get(updatePosition)?.cartProduct?.quantity = previousValues
        cartReArranged?.get(updatePosition)?.enablePlusBtn = true
        cartReArranged?.get(updatePosition)?.enableMinusBtn = true
        notifyItemChanged(updatePosition)
    }

    /**
     * Replaces the row's CartProduct and enables both buttons. Pending windows keep the row model,
     * not the product, so a delayed report reads its count from the new product.
     */
    fun enablePlusBtn(updatePosition: Int, cartProduct: CartProduct?) {
        cartReArranged?.get(updatePosition)?.cartProduct = cartProduct
        cartReArranged?.get(updatePosition)?.enablePlusBtn = true
        cartReArranged?.get(updatePosition)?.enableMinusBtn = true
        notifyItemChanged(updatePosition)
    }

    /**
     * Disables plus and minus while the host waits for an update to finish.
     */
    fun disablePlusBtn(updatePosition: Int) {
        cartReArranged?.get(updatePosition)?.enablePlusBtn = false
        cartReArranged?.get(updatePosition)?.enableMinusBtn = false
        notifyItemChanged(updatePosition)
    }

    /**
     * Makes the same listener call as the delete button, for callers outside the row.
     */
    fun deleteItem(position: Int) {
        addToCartListener.onCartUpdate(position, 0, 0)
    }

    /**
     * Passing false also hides the minus button and shows the progress bar in its place, through
     * showHideDeleteProgressLoading on rebind.
     */
    fun enableDeletePlusMinusBtn(position: Int, toEnable: Boolean) {
        cartReArranged?.get(position)?.toEnableDeleteBtn = toEnable
        cartReArranged?.get(position)?.enablePlusBtn = toEnable
        cartReArranged?.get(position)?.enableMinusBtn = toEnable
        notifyItemChanged(position)
    }

    /**
     * Null counts as false, so a row without the flag shows the progress bar instead of minus.
     */
    private fun showHideDeleteProgressLoading(holder: CartVH, bool: Boolean?) {
        if (bool == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }
}
