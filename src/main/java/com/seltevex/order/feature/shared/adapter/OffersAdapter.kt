/*
 * Renders a mixed RecyclerView list of offer rows. Each OffersReArragned item's type string maps
 * to a numeric view type, and that number picks both the layout to inflate and whether binding
 * sets up banner paging or product and cart controls. Product rows show the offer price, the cart
 * quantity and progress spinners, all driven by flags on the Products model. Cart clicks first
 * write the new cartQuantity into the list item, then notify the matching listener, then rebind
 * the row. Callers answer through setQuantityIfUpdateError, enableBtn and enableDeleteBtn, which
 * write into the same model and rebind. Paging uses add or addAll plus a trailing loading item,
 * which falls through to the grid pagination holder.
 */
package com.seltevex.order.feature.shared.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnBannerClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.OffersReArragned
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.shared.viewholder.BannerHomeVH
import com.seltevex.order.feature.shared.viewholder.GridPaginationVH
import com.seltevex.order.feature.shared.viewholder.NoOffersVH
import com.seltevex.order.feature.shared.viewholder.OfferStaticVH
import com.seltevex.order.feature.shared.viewholder.OfferTextVh
import com.seltevex.order.feature.shared.viewholder.OffersVH
import com.seltevex.order.utils.extensions.disableForTwoSeconds
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.ImageUtils

/**
 * The adapter keeps offerProductList by reference and changes it in place through add, remove,
 * clear and the click handlers, so the caller's list and the adapter share one state.
 */
class OffersAdapter(
    var context: Context?,
    var offerProductList: MutableList<OffersReArragned>,
    var listener: OnItemClick,
    var activity: Activity,
    var bannerClickListener: OnBannerClickListener,
    var addToCartListener: OnAddToCartClickListener,
    var updateCartListener: OnCartUpdateListener,
    var deleteCartListener: OnCartProductDeleteListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set to true by addLoadingFooter and reset to false by removeLoadingFooter, clear and
     * clearAll.
     */
    private var isLoadingAdded = false
    /**
     * Prefix written before both prices in showOfferProductPriceAndSku, joined by a space. A new
     * value only shows once rows are rebound.
     */
    var currency = "NRs"

    /**
     * Each numeric view type from getItemViewType gets its own layout and holder. Any type not
     * matched here, including LOADING, gets the grid pagination holder. Layouts are inflated with
     * attachToRoot false because the RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        OFFER_PRODUCT -> OffersVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_subcategory_item_listview,
                parent,
                false
            )
        )
        BANNER -> BannerHomeVH(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_banner, parent, false),
            activity
        )
        NO_OFFERS -> NoOffersVH(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_no_offers, parent, false)
        )
        OFFER_PRODUCT_STATIC -> OfferStaticVH(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_offer, parent, false)
        )
        OFFER_PRODUCT_STATIC_TEXT -> OfferTextVh(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_text_offer, parent, false)
        )
        else -> {
            GridPaginationVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_grid_pagination, parent, false)
            )
        }
    }

    /**
     * The count includes banner, no-offers, static and loading entries, not just products.
     */
    override fun getItemCount(): Int {
        return offerProductList.size
    }

    /**
     * Only BANNER and OFFER_PRODUCT rows are filled here. The other holders show their layouts as
     * inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            BANNER -> {
                val banners = offerProductList[position].offerBanners
                // A banner row whose offerBanners is null is skipped entirely, so a recycled
                // holder keeps whatever pager it showed before.
                if (banners != null) {
                    val bannerHomeViewHolder: BannerHomeVH = holder as BannerHomeVH
                    setBanner(banners, bannerHomeViewHolder)
                    // Dots appear only for two or more banners. A single banner hides them.
                    if (banners.size > 1) {
                        bannerHomeViewHolder.getIndicator()?.viewVisible()
                    } else {
                        bannerHomeViewHolder.getIndicator()?.viewGone()
                    }
                    setIndicatorDots(banners, bannerHomeViewHolder)
                }
            }
            // Text and prices are set first, then the spinner states, then the click listeners.
            // Holders are recycled, so the listeners are attached again on every bind.
            OFFER_PRODUCT -> {
                val singleObject = offerProductList[position]
                val unitProducts = singleObject?.offerProduct
                val offersReadyMadeVh = holder as OffersVH
                setOfferProducts(unitProducts, offersReadyMadeVh)
                hideSkeletonLoading(offersReadyMadeVh)
                showHideProgressBarLoading(offersReadyMadeVh, singleObject?.offerProduct)
                showHideDeleteProgressLoading(offersReadyMadeVh, singleObject?.offerProduct)
                val imvSubCatItemImage = offersReadyMadeVh.imvSubCatItemImage
                // Handlers read holder.adapterPosition at click time, not the bound position,
                // because inserts and removals can shift the row. NO_POSITION means the row is not
                // currently laid out.
                imvSubCatItemImage?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        holder.imvSubCatItemImage?.disableForTwoSeconds()
                        if (holder.adapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(holder.adapterPosition)
                    }

                })
                val txvSubCatItemName = offersReadyMadeVh.txvSubCatItemName
                txvSubCatItemName?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tapping the name throttles the image view for two seconds, the same view
                        // the image handler throttles.
                        holder.imvSubCatItemImage?.disableForTwoSeconds()
                        if (holder.adapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(holder.adapterPosition)
                    }

                })

                val lnlAddToCart = offersReadyMadeVh.lnlAddToCart
                lnlAddToCart?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The button stays disabled until enableBtn rebinds the row with
                        // toEnableBtn true, since setOfferProducts derives isEnabled from that
                        // flag.
                        holder.lnlAddToCart?.isEnabled = false
                        addToCartListener.onAddToCartClick(holder.adapterPosition)
                    }

                })

                val imvPlus = offersReadyMadeVh.imvPlus
                imvPlus?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The quantity comes from the on-screen text, and empty text counts as 0.
                        // Text that is not a whole number makes parseInt throw
                        // NumberFormatException.
                        var oldQuantity = holder.txvCartQuantity?.text.toString()
                        if (oldQuantity == "") {
                            oldQuantity = "0"
                        }
                        var quantity = Integer.parseInt(oldQuantity)
                        val prevValue = Integer.parseInt(oldQuantity)
                        val pos = holder.adapterPosition
                        // Increments only while the value is at most 998, so the largest quantity
                        // is 999: 998 becomes 999, and 999 stays. The model is updated before the
                        // listener runs, and prevValue is passed along so a failed update can be
                        // undone through setQuantityIfUpdateError.
                        if (quantity <= 998 && pos != RecyclerView.NO_POSITION) {
                            quantity++
                            offerProductList[pos].offerProduct?.cartQuantity = quantity.toString()
                            updateCartListener.onCartUpdate(holder.adapterPosition, quantity, prevValue)
                            notifyItemChanged(holder.adapterPosition)
                        }

                    }

                })

                val imvMinus = offersReadyMadeVh.imvMinus
                imvMinus?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var oldQuantity = holder.txvCartQuantity?.text.toString()
                        if (oldQuantity == "") {
                            oldQuantity = "0"
                        }
                        val quantity = Integer.parseInt(oldQuantity)
                        val prevValue = Integer.parseInt(oldQuantity)
                        val pos = holder.adapterPosition
                        if (pos == RecyclerView.NO_POSITION) return
                        // At 0 nothing is reported. At 1 the quantity stays 1 and the delete
                        // listener gets the product id, or 0 when it is missing; the row changes
                        // only once the caller updates the model. Above 1 the value drops by one
                        // and is reported like the plus handler, for example 5 becomes 4 with
                        // prevValue 5.
                        when (quantity) {
                            0 -> {
                                offerProductList[pos].offerProduct?.cartQuantity = 0.toString()
                            }
                            1 -> {
                                offerProductList[pos].offerProduct?.cartQuantity = 1.toString()
                                deleteCartListener.onCartProductDelete(
                                    pos,
                                    offerProductList[pos].offerProduct?.id ?: 0
                                )
                            }
                            else -> {
                                val newValue = quantity - 1
                                offerProductList[pos].offerProduct?.cartQuantity = newValue.toString()
                                updateCartListener.onCartUpdate(pos, newValue, prevValue)
                            }
                        }
                        // This refreshes by the holder's current adapter position, like the plus
                        // handler.
                        notifyItemChanged(pos)
                    }

                })

                // This quantity listener reads the displayed quantity as it stands after binding
                // above.
                initCartQntyListener(offersReadyMadeVh, position)

            }
        }
    }

    /**
     * Keys are matched exactly and case-sensitively, so "Offer Products" and "Offer" are separate
     * types. Every other string, including LOADING_KEY, gives LOADING.
     */
    override fun getItemViewType(position: Int): Int = when (offerProductList[position].type) {
        BANNER_KEY -> {
            BANNER
        }
        OFFER_PRODUCT_KEY -> {
            OFFER_PRODUCT
        }
        NO_OFFERS_KEY -> {
            NO_OFFERS
        }
        OFFER_PRODUCT_STATIC_KEY -> OFFER_PRODUCT_STATIC
        OFFER_PRODUCT_STATIC_TEXT_KEY -> OFFER_PRODUCT_STATIC_TEXT
        else -> {
            LOADING
        }
    }

    /**
     * Backgrounds alternate by position parity: even positions such as 0 and 2 get offer_bg_odd,
     * odd positions get offer_bg_even. It then clears the placeholder backgrounds.
     */
    private fun setMarginAcToDesign(holder: OffersVH, position: Int) {
        if (position % 2 == 0) {
            holder.rllGridListView?.background = context?.getDrawable(R.drawable.offer_bg_odd)
        } else {
            holder.rllGridListView?.background = context?.getDrawable(R.drawable.offer_bg_even)
        }

        hideSkeletonLoading(holder)
    }

    /**
     * Every product row shows the cart view and the red OFFER badge. The thumbnail loads only for
     * a non-null product. The add button is enabled only when toEnableBtn is exactly true, so null
     * disables it.
     */
    @SuppressLint("SetTextI18n")
    private fun setOfferProducts(offerProduct: Products?, holder: OffersVH) {
        holder.rllCartView?.viewGone()
        holder.txvSubCatItemName?.text = offerProduct?.title
        holder.rllCartView?.viewVisible()
        holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
        holder.txvDiscount?.viewVisible()
        val stateList = context?.let {
            return@let ContextCompat.getColorStateList(
                it,
                R.color.colorRedDiscount
            )
        }
        holder.txvDiscount?.backgroundTintList = stateList
        if (offerProduct != null) {
            ImageUtils.loadThumbnailImage(
                context,
                offerProduct,
                holder.imvSubCatItemImage
            )
        }
        // Clips the image to its view outline, which usually comes from the background shape.
        holder.imvSubCatItemImage?.clipToOutline = true
        holder.lnlAddToCart?.isEnabled = offerProduct?.toEnableBtn == true
        showOfferProductPriceAndSku(offerProduct, holder)
        handleAddEditView(offerProduct, holder)
        holder.txvAddToCart?.text = context?.getString(R.string.add)
        holder.txvViewProduct?.text = context?.getString(R.string.view_product)
    }

    /**
     * Uses the first UnitPrice whose hasOffer is true. For prices [A with hasOffer false, B with
     * hasOffer true], B is shown. With no match, or a null or empty list, a newly built UnitPrice
     * is used, and its null prices show as 0.0 through the elvis fallbacks.
     */
    @SuppressLint("SetTextI18n")
    private fun showOfferProductPriceAndSku(
        offerProduct: Products?,
        holder: OffersVH
    ) {
        val offers: List<UnitPrice>? = offerProduct?.unitPrice
        var mainOffer = UnitPrice()
        var total = 0.0
        if (offers != null && offers.isNotEmpty()) {

            for (i in 0 until offers.size) {
                if (offers[i].hasOffer == true) {
                    mainOffer = offers[i]
                    break
                }
            }

        }
        holder.txvSubCatQuantity?.text = mainOffer.title
        holder.txvSubCatItemPriceOld?.text = "$currency ${GlobalUtils.formatNumber(mainOffer.oldPrice ?: 0.0)}"
        total = mainOffer.newPrice ?: 0.0
        holder.txvSubCatItemPriceNew?.text = "$currency ${GlobalUtils.formatNumber(total)}"
        // OR adds strike-through while keeping the existing paint flags. Setting it again on a
        // reused holder changes nothing.
        holder.txvSubCatItemPriceOld?.paintFlags =
            holder.txvSubCatItemPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!
    }

    /**
     * A product counts as out of stock only when unitPrice is non-empty and every entry's stock
     * equals 0. A null stock is not equal to 0, so it counts as in stock. With a null or empty
     * list the views are left untouched.
     */
    private fun checkIfProductOutOfStock(offerProduct: Products, holder: OffersVH) {
        val price = offerProduct.unitPrice
        var outOfStock = false
        if (price != null && price.isNotEmpty()) {
            outOfStock = true

            for (i in price.indices) {
                if (price[i].stock != 0) {
                    outOfStock = false
                    break
                }
            }

            if (outOfStock) {
                if (holder.txvDiscount?.visibility == View.VISIBLE) {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                } else {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                }
            } else {
                holder.txvDiscount?.viewVisible()
                holder.txvOutOfStock?.viewGone()
            }
        }
    }

    /**
     * Clears the placeholder backgrounds on the four text views so they show plain text. It runs
     * on every product bind.
     */
    @RequiresApi(21)
    private fun hideSkeletonLoading(holder: OffersVH) {
        val colorStates = arrayOf(intArrayOf(android.R.attr.state_enabled))
        val colors = context?.resources?.let { intArrayOf(it.getColor(R.color.colorYellow)) }

        val buttonColorsList = ColorStateList(colorStates, colors)

        holder.txvSubCatItemName?.background = null
        holder.txvSubCatQuantity?.background = null
        holder.txvSubCatItemPriceNew?.background = null
        holder.txvSubCatItemPriceOld?.background = null
    }

    /**
     * Appends the item and announces only the new last index, so existing rows are not rebound.
     */
    fun add(r: OffersReArragned) {
        offerProductList.add(r)
        notifyItemInserted(offerProductList.size - 1)
    }

    /**
     * A null list is ignored. Items are added one by one, each with its own insert notification.
     */
    fun addAll(categoryResponseList: MutableList<OffersReArragned>?) {
        if (categoryResponseList != null) {
            for (result in categoryResponseList) {
                add(result)
            }
        }
    }

    /**
     * indexOf compares with equals, so the first equal entry is removed. If none is found it
     * returns -1 and nothing changes.
     */
    fun remove(r: OffersReArragned?) {
        val position = offerProductList.indexOf(r)
        if (position > -1) {
            offerProductList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes entries from the front one at a time, each with a removal notification. clearAll
     * instead empties the list with a single full refresh.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        offerProductList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * Appends an entry that getItemViewType maps to LOADING and so to the pagination holder.
     * Calling this twice appends two such entries.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(OffersReArragned(type = LOADING_KEY))
    }

    /**
     * The list must be non-empty: on an empty list the index is -1 and getItem throws
     * IndexOutOfBoundsException. Only a last entry whose type is LOADING_KEY is removed.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false

        val position: Int = offerProductList.size - 1
        val result = getItem(position)

        if (offerProductList[position].type == LOADING_KEY) {
            if (result != null) {
                offerProductList.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * Returns the stored element; an index out of range throws.
     */
    fun getItem(position: Int): OffersReArragned? {
        return offerProductList[position]
    }

    /**
     * Builds a new pager adapter on every bind. The cast works only when the runtime list is
     * actually mutable. The pager timer is also given the banner count.
     */
    private fun setBanner(banner: List<BannerHomeModel>, holder: BannerHomeVH) {
        val bannerHomeViewPagerAdapter = BannerPagerAdapterHome(
            context,
            banner as MutableList<BannerHomeModel>,
            activity,
            bannerClickListener
        )
        holder.getBanner()?.adapter = bannerHomeViewPagerAdapter
        holder.getPagerTimer()?.setTotalPage(banner.size)
    }

    /**
     * Binds the indicator to this holder's pager and sets the dot radius to 4dp in pixels, for
     * example 10px at density 2.5. Without a context the density falls back to 1.
     */
    private fun setIndicatorDots(
        bannerList: List<BannerHomeModel>,
        bannerHomeVH: BannerHomeVH
    ) {
        var currentPage = 0
        bannerHomeVH.getIndicator()?.setViewPager(bannerHomeVH.getBanner())
        val density = context?.resources?.displayMetrics?.density ?: 1f
        bannerHomeVH.getIndicator()?.setRadius(4 * density)
        // When run, the indicator moves to currentPage and the counter then advances. On the last
        // banner, for example page 2 of 3 since 3 == 2 + 1, it also jumps to index size and
        // reports that page as selected.
        val indicatorDotsUpdater: Runnable = object : Runnable {
            override fun run() {

                bannerHomeVH.apply {
                    this.getIndicator()?.setCurrentItem(currentPage, true)
                    if (bannerList.size == currentPage + 1) {
                        this.getIndicator()?.setCurrentItem(bannerList.size, true)
                        this.getIndicator()?.onPageSelected(bannerList.size)

                    }
                }

                currentPage++
            }
        }

        // Writes the selected page into currentPage, so the runnable continues from the page the
        // user swiped to.
        bannerHomeVH.getIndicator()?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    /**
     * Restores the quantity shown before a failed update. Pass back the prevValue that
     * onCartUpdate received, then this row is rebound.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        offerProductList[updatePosition].offerProduct?.cartQuantity = previousValues.toString()
        notifyItemChanged(updatePosition)
    }

    /**
     * true shows the add icon and enables the button on rebind. false shows the spinner and keeps
     * the button disabled.
     */
    fun enableBtn(position: Int, toEnableBtn: Boolean) {
        offerProductList[position].offerProduct?.toEnableBtn = toEnableBtn
        notifyItemChanged(position)
    }

    /**
     * A null product, or a flag that is not true, shows the spinner in place of the add icon.
     */
    private fun showHideProgressBarLoading(holder: OffersVH, product: Products?) {
        if (product?.toEnableBtn == true) {
            holder.imvAddToCart?.viewVisible()
            holder.prbAddToCart?.viewGone()
        } else {
            holder.imvAddToCart?.viewGone()
            holder.prbAddToCart?.viewVisible()
        }
    }

    /**
     * Works like enableBtn for the minus and delete control: false replaces it with its spinner.
     */
    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        offerProductList[position].offerProduct?.toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }

    /**
     * A null product, or a flag that is not true, hides the minus icon and shows the delete
     * spinner.
     */
    fun showHideDeleteProgressLoading(holder: OffersVH, product: Products?) {
        if (product?.toEnableDeleteBtn == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }

    /**
     * An empty-string quantity shows the Add button. Any other value shows the quantity editor
     * with that value, and null gives empty text. The minus icon is then chosen from the text that
     * ends up displayed.
     */
    private fun handleAddEditView(product: Products?, holder: OffersVH) {

        if (product?.cartQuantity == "") {
            holder.lnlEditCartItem?.viewGone()
            holder.lnlAddToCart?.viewVisible()
        } else {
            holder.txvCartQuantity?.setText(product?.cartQuantity)
            holder.lnlEditCartItem?.viewVisible()
            holder.lnlAddToCart?.viewGone()
        }

        val currentValue = holder.txvCartQuantity?.text.toString()
        if (currentValue != "") {
            val n = Integer.parseInt(currentValue)
            setDeleteOrMinus(holder, n)
        }
    }

    /**
     * Above 1 the control shows the green minus icon. At 1, 0 or null it shows the grey delete
     * icon: 2 gets minus, 1 gets delete.
     */
    private fun setDeleteOrMinus(holder: OffersVH, quantity: Int?) {
        if ((quantity ?: 0) > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.imageTintList = context?.let {
                ContextCompat.getColorStateList(
                    it,
                    R.color.colorGreenAddToCart
                )
            }
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.imageTintList = context?.let {
                ContextCompat.getColorStateList(
                    it,
                    R.color.cart_delete_grey
                )
            }
        }
    }

    /**
     * prevQty is taken once at bind time from the displayed text, with empty counting as 1. Each
     * Done action reports that bound value as the previous quantity.
     */
    private fun initCartQntyListener(
        holder: OffersVH,
        position: Int
    ) {
        var oldQuantity = holder.txvCartQuantity?.text.toString()
        if (oldQuantity == "") {
            oldQuantity = "1"
        }
        val prevQty = Integer.parseInt(oldQuantity)
        holder.txvCartQuantity?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the field shows the cursor, and Done hides it again.
                holder.txvCartQuantity?.isCursorVisible = true
            }
        })

        holder.txvCartQuantity?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // On Done, an empty entry becomes 1. The value is stored in the model, reported,
                // and the row is rebound. Non-numeric text makes parseInt throw.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    holder?.txvCartQuantity?.isCursorVisible = false
                    var newQuantity = holder.txvCartQuantity?.text.toString()
                    if (newQuantity == "") {
                        newQuantity = "1"
                    }
                    val quantity = Integer.parseInt(newQuantity)
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION) return false
                    offerProductList[pos].offerProduct?.cartQuantity = quantity.toString()
                    updateCartListener.onCartUpdate(
                        holder.adapterPosition,
                        quantity,
                        prevQty
                    )
                    notifyItemChanged(holder.adapterPosition)
                }

                // Returning false leaves the action marked as not consumed, so the editor's
                // default handling still runs.
                return false
            }

        })
    }

    /**
     * The string keys are matched against OffersReArragned.type in getItemViewType. The numbers
     * are only compared with each other as RecyclerView view types.
     */
    companion object {
        const val LOADING_KEY = "loading"
        const val BANNER_KEY = "banner"
        const val OFFER_PRODUCT_KEY = "Offer Products"
        const val NO_OFFERS_KEY = "noOffers"
        const val OFFER_PRODUCT_STATIC_KEY = "static"
        const val OFFER_PRODUCT_STATIC_TEXT_KEY = "Offer"

        const val LOADING = 1002
        const val NO_OFFERS = 1026
        const val BANNER = 1011
        const val OFFER_PRODUCT = 1006
        const val OFFER_PRODUCT_STATIC =1004
        const val OFFER_PRODUCT_STATIC_TEXT =1005
    }
}
