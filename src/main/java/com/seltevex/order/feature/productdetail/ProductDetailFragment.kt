/*
 * Shows one product's details inside a host activity and lets the user pick a unit, set a
 * quantity, add it to the cart or update it there, toggle a favorite and page through related
 * products. The launch arguments carry either the whole product or only its id, and the presenter
 * is asked either to load the product or to attach favorite and cart data to it. The callback
 * showProductDetailsInView then receives the product, cart and config, and fills the shared state
 * that the cart calls later send: the selected unit id, its stock, the cart entry id and whether
 * the product is in the cart. The ADD and UPDATE labels are rebuilt each time by parsing the
 * amount back out of the price view's text and multiplying it by the quantity field, so the price
 * view must be filled before any label is built. The fromActivity string picks the host whose
 * methods open another product or close this one.
 */
package com.seltevex.order.feature.productdetail

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.brands.BrandsActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.notification.NotificationActivity
import com.seltevex.order.feature.order.OrderActivity
import com.seltevex.order.feature.search.SearchActivity
import com.seltevex.order.feature.seeall.SeeAllActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.ProductImagesAdapter
import com.seltevex.order.feature.shared.adapter.ProductSizesAdapter
import com.seltevex.order.feature.shared.adapter.RelatedItemsAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnImageClicked
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Images
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.BlurTransformation
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularEditText
import com.seltevex.order.utils.util.customviews.RegularTextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.squareup.picasso.Picasso

class ProductDetailFragment : BaseFragment<ProductDetailView, ProductDetailPresenter>(), ProductDetailView, View.OnClickListener {

    /**
     * Created in initImagesRecyclerView; it is bound to productImageList, so that list is changed
     * in place and never replaced.
     */
    lateinit var productImageAdapter: ProductImagesAdapter
    /**
     * Created in initSizesRecyclerView over productSizeList. Every method that edits that list
     * calls notifyDataSetChanged on this adapter afterwards.
     */
    lateinit var productSizeAdapter: ProductSizesAdapter
    /**
     * Created in initRelatedItemsRecyclerView. Related products are added through the adapter's
     * addAll, clearAll and footer methods, not through relatedItemsList directly.
     */
    lateinit var relatedItemsAdapter: RelatedItemsAdapter
    lateinit var myView: View
    var productImageList: MutableList<Images> = ArrayList()
    /**
     * The units (sizes or SKUs) of the product that the selector shows. Many methods read index 0
     * as the default unit.
     */
    private val productSizeList: MutableList<UnitPrice> = ArrayList()
    var relatedItemsList: MutableList<Products> = ArrayList()
    /**
     * A copy of the cart entries from the last cart response. updateQAndPrice and
     * setZeroPositionQuantityAndPrice search it for the cart entry id that matches the selected
     * unit.
     */
    var cartProductList: MutableList<CartProduct> = ArrayList()
    var product: Products? = null
    /**
     * Default currency label, replaced by the config currency in showProductDetailsInView. Price
     * text is parsed with substringAfter("$currency "), so the label must match the one used when
     * the price view was written.
     */
    var currency: String = "NRs"
    /**
     * Taken from the first unit's selling price in setValuesInView. The button labels do not read
     * it; they parse the price view instead.
     */
    var productPrice = 0.0
    /**
     * The cart quantity as text. An empty string means the product has no quantity in the cart.
     */
    var productQuantityInCart = ""
    /**
     * Id of the cart entry that updateCartApiCall changes. It is 0 until a matching cart entry is
     * found or an add succeeds.
     */
    var cartProductId = 0
    /**
     * Id of the selected unit. It is sent by addToCartApiCall and matched against each cart
     * entry's selectedUnit.id.
     */
    var priceId = 0
    /**
     * Stock of the selected unit, passed to the presenter with each add or update.
     */
    var productStock = 0
    /**
     * Picks between updateCartApiCall and addToCartApiCall, and between the UPDATE and ADD labels.
     */
    var isProductInCart = false
    /**
     * The quantity that was in the field when the cart quantity was last loaded or confirmed.
     */
    var previousQ = 0
    var isAlwaysAvailable = false
    /**
     * Comes from the "productId" argument, which is -1 when the key is missing and null when there
     * are no arguments. showProductDetailsInView replaces it with the loaded product's id.
     */
    var productId: Int? = 0
    /**
     * Names the host activity. showRelatedProduct and closeProductDetailFragment switch on it, and
     * changeIsFavToFalse checks it.
     */
    var fromActivity: String? = "MainActivity"
    private val pageStart = 1
    /**
     * Paging state for related products. totalPages comes from the first related-products response
     * and is compared with currentPage to decide whether a loading footer is shown.
     */
    var isLoading = false
    var isLastPage = false
    var totalPages = 1
    var perPage = 1
    var currentPage = 1
    /**
     * Set to true when the server confirms a cart change, and reset to false by the plus, minus
     * and keyboard-done edits to the quantity.
     */
    var cartUpdated = false
    /**
     * Replaced by EventLogs.getInstance() in onViewCreated, then passed to every presenter call.
     */
    var eventLogs : EventLogs = EventLogs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated each time the fragment's view is created, so listeners are
        // attached to fresh widgets.
        myView = inflater.inflate(R.layout.fragment_product_detail, container, false)
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters. initViews creates the adapters that later steps use. The text watcher
        // is added before the field is set to "1", and "1" does not start with "0", so the watcher
        // leaves it unchanged. The field holds a number before getProductIdFromIntent starts
        // loading, because the price code calls toInt on it.
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()
        initViews()
        initListener()
        initTextChangeListener()
        view.findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.setText("1")
        getProductIdFromIntent()
    }

    /**
     * Shows the error, or a default message when it is null, and calls the base
     * reloadApplication(false) once the user confirms.
     */
    override fun showErrorMsgAndReloadApp(error: String?) {
        CustomDialog.showMessagePop(context, error ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }

    /**
     * Each branch compares the clicked view by identity with a fresh findViewById lookup. The
     * outer layout and the text inside it both lead to handleAddUpdateCart, and both close icons
     * lead to closeProductDetailFragment.
     */
    override fun onClick(view: View?) {
        when {
            view === requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn) -> {
                GlobalUtils.hideKeyboard(context, requireView().findViewById<RelativeLayout>(R.id.rllProdDetail))
                handleAddUpdateCart()
            }
            view === requireView().findViewById<TextView>(R.id.btnAddToCart) -> {
                GlobalUtils.hideKeyboard(context, requireView().findViewById<RelativeLayout>(R.id.rllProdDetail))
                handleAddUpdateCart()
            }
            // The plus button works only while the quantity is 998 or less, so it stops at 999.
            // For example, 998 becomes 999, and at 999 nothing happens. An empty field counts as
            // 0.
            view === requireView().findViewById<ImageView>(R.id.imvPlus) -> {
                cartUpdated = false
                val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.text.toString().ifEmpty { "0" }.toInt()
                if (quantity <= 998) {
                    val newQ = quantity.plus(1)
                    requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.setText(newQ.toString())
                    // Example: if the price view reads "NRs 250" and the new quantity is 3,
                    // substringAfter leaves "250", which gives 250.0 × 3 = 750.0 for the label.
                    val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble().times(newQ)
                    if (isProductInCart) {
                        setAddToCartBgAndText("UPDATE $currency ${GlobalUtils.formatNumber(price)}")
                    } else {
                        setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(price)}")
                    }
                    requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.setText(newQ.toString())
                    productQuantityInCart = "$newQ"
                }
            }
            // The minus button never goes below 1 unless the field is already 0. For example, 5
            // becomes 4, 1 stays 1 and 0 stays 0.
            view === requireView().findViewById<ImageView>(R.id.imvMinus) -> {
                cartUpdated = false
                val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.text.toString().ifEmpty { "0" }.toInt()
                val newQ = if (quantity == 0) 0 else if (quantity == 1) 1 else quantity.minus(1)
                requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.setText(newQ.toString())
                productQuantityInCart = "$newQ"
                val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble().times(newQ)
                if (isProductInCart) {
                    setAddToCartBgAndText("UPDATE $currency ${GlobalUtils.formatNumber(price)}")
                } else {
                    setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(price)}")
                }
            }
            view === requireView().findViewById<ImageView>(R.id.imvFavorites) -> {
                addOrRemoveFav()
            }
            view === requireView().findViewById<ImageView>(R.id.imvFavBg) -> {
                addOrRemoveFav()
            }
            view === requireView().findViewById<ImageView>(R.id.imvCloseIcon) -> {
                closeProductDetailFragment()
            }
            view === requireView().findViewById<ImageView>(R.id.imvCloseProduct) -> {
                closeProductDetailFragment()
            }
            // A tap on the outer layout only closes the keyboard.
            view === requireView().findViewById<RelativeLayout>(R.id.rllProdDetail) -> {
                hideKeyboard(requireView().findViewById<RelativeLayout>(R.id.rllProdDetail))
            }
        }
    }

    /**
     * Shows the progress bar, makes the inner text unclickable and gives the outer layout the
     * disabled background while a cart call is running. enableAddBtn undoes all three.
     */
    override fun disableAddBtn() {
        requireView().findViewById<ProgressBar>(R.id.prbCartAddUpdate)?.viewVisible()
        requireView().findViewById<TextView>(R.id.btnAddToCart)?.isClickable = false
        requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn)?.background = context?.getDrawable(R.drawable.btn_add_to_cart_disable)
    }

    override fun enableAddBtn() {
        requireView().findViewById<TextView>(R.id.btnAddToCart)?.isClickable = true
        requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn)?.background = context?.getDrawable(R.drawable.btn_add_to_cart_enabled)
        requireView().findViewById<ProgressBar>(R.id.prbCartAddUpdate)?.viewGone()
    }

    /**
     * Nothing is sent while the button text, lowercased, equals the out-of-stock string resource.
     * An empty quantity is turned into "1" before the call, so the presenter always receives a
     * number string.
     */
    private fun handleAddUpdateCart() {
        if (requireView().findViewById<TextView>(R.id.btnAddToCart).text.toString().toLowerCase() != getString(R.string.out_of_stock_lowercase)) {
            if (requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString() == "") {
                requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.setText("1")
            }
            if (isProductInCart) {
                updateCartApiCall()
            } else {
                addToCartApiCall()
            }
        }
    }

    override fun createPresenter(): ProductDetailPresenter {
        return ProductDetailPresenter(context)
    }

    /**
     * The content view and the shimmer layout swap visibility. One of them is shown at a time.
     */
    override fun hideSkeletonLoading() {
        requireView().findViewById<RelativeLayout>(R.id.srvProductDetail)?.viewVisible()
        requireView().findViewById<RelativeLayout>(R.id.rllShimmerLayout)?.viewGone()
    }

    /**
     * The favorite icons in the skeleton layout appear only for logged-in users, as they do in
     * initViews.
     */
    override fun showSkeletonLoading() {
        if (PreferenceUtils.getLoggedInStatus(context) == true){
            requireView().findViewById<ImageView>(R.id.imvFavBg1)?.viewVisible()
            requireView().findViewById<ImageView>(R.id.imvFavorites1)?.viewVisible()
        }else{
            requireView().findViewById<ImageView>(R.id.imvFavBg1)?.viewGone()
            requireView().findViewById<ImageView>(R.id.imvFavorites1)?.viewGone()
        }
        requireView().findViewById<RelativeLayout>(R.id.srvProductDetail)?.viewGone()
        requireView().findViewById<RelativeLayout>(R.id.rllShimmerLayout)?.viewVisible()
    }

    /**
     * The currency is set first because every price label built below parses text with it. The
     * cart entries are copied into cartProductList before the branches below run.
     */
    override fun showProductDetailsInView(productResponse: Products, cartResponse: CartResponse, configResponse: ConfigResponse) {
        currency = configResponse.currency ?: "NRs"
        product = productResponse
        cartProductList.clear()
        if (cartResponse.cartProducts.isNullOrEmpty()) {
            isProductInCart = false
            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
        } else {
            cartProductList.addAll(cartResponse.cartProducts!!)
        }
        productId = productResponse.id ?: 0

        // With an empty cart, the label is ADD for the quantity already in the field, which is "1"
        // on first load.
        if (cartResponse.cartProducts.isNullOrEmpty()) {
            isProductInCart = false
            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
            updateSizesList(productResponse)
            val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
            val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble().times(quantity)
            setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(price)}")
        } else {
            // Walks every cart entry. A matching entry with an empty selectedUnit.cartQuantity is
            // treated as a single-unit entry: its quantity goes into the field, the state becomes
            // UPDATE and the loop stops. A matching entry with a cart quantity takes the
            // multi-unit path, which records the entry id and copies quantities into the unit list
            // without stopping the loop. Each entry that does not match sets the ADD state again,
            // so when the loop does not break, the entries that come later decide the final label.
            for (i in 0 until cartResponse.cartProducts!!.size) {
                if (productId == cartResponse.cartProducts!![i].product?.id) {
                    if (cartResponse.cartProducts!![i].selectedUnit?.cartQuantity == "") {
                        updateSizesList(productResponse)
                        productQuantityInCart = cartResponse.cartProducts!![i].quantity.toString()
                        cartProductId = cartResponse.cartProducts!![i].id ?: 0
                        if (productQuantityInCart == "") {
                            isProductInCart = false
                            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
                            val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
                            val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble() * quantity
                            setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(price)}")
                        } else {
                            requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.setText(productQuantityInCart)
                            previousQ = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
                            isProductInCart = true
                            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)!!.viewVisible()
                            setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")
                        }
                        break
                    } else {
                        cartProductId = cartResponse.cartProducts!![i].id ?: 0
                        updateSizesList(productResponse)
                        updateProductSizeList(cartResponse.cartProducts!![i])
                        setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")
                    }
                } else {
                    isProductInCart = false
                    requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
                    updateSizesList(productResponse)
                    val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
                    val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble().times(quantity)
                    setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(price)}")
                }
            }
        }
        // Runs after the cart branches, so the description, images, unit list and related-products
        // request use the state those branches set.
        setValuesInView(productResponse)
    }

    /**
     * Removes the footer, clears the loading flag and appends the new page. It adds the footer
     * again only while currentPage < totalPages. For example, page 2 of 3 gets a footer, and page
     * 3 of 3 sets isLastPage.
     */
    override fun showMoreRelatedProducts(it: ProductResponse?) {
        relatedItemsAdapter.removeLoadingFooter(); isLoading = false
        relatedItemsAdapter.addAll(it?.data)
        if (currentPage < totalPages) {
            relatedItemsAdapter.addLoadingFooter()
        } else {
            isLastPage = true
        }
    }

    override fun collapseProductDetail() {
        closeProductDetailFragment()
    }

    /**
     * Hides the section when there are no related products. Otherwise the adapter is cleared and
     * refilled only when the pagination metadata has totalPages. When that value is null, the let
     * block is skipped and the adapter keeps its earlier items.
     */
    override fun showRelatedProductsInView(relatedProdResponse: ProductResponse?) {
        val relatedProducts = relatedProdResponse?.data
        relatedItemsAdapter.currency = currency
        if (relatedProducts.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rcvRelatedItems)?.viewGone()
            requireView().findViewById<MediumTextView>(R.id.txvRelatedItems)?.viewGone()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcvRelatedItems)?.viewVisible()
            requireView().findViewById<MediumTextView>(R.id.txvRelatedItems)?.viewVisible()
            // These locals hide the fields with the same names, so the fields are written through
            // this.
            val totalPages = relatedProdResponse?.meta?.pagination?.totalPages
            val perPage = relatedProdResponse?.meta?.pagination?.perPage
            totalPages?.let {
                this.totalPages = it
                // perPage falls back to 1 when the response has no value.
                this.perPage = perPage ?: 1
                relatedItemsAdapter.clearAll()
                relatedItemsAdapter.addAll(relatedProducts)
                // a loading footer marks that more pages can be fetched
                if (currentPage < it) {
                    relatedItemsAdapter.addLoadingFooter()
                } else {
                    isLastPage = true
                }
            }
        }
    }

    /**
     * Both the show and hide methods put the separator below the shimmer view with a full-width,
     * wrap-height layout.
     */
    override fun showRelatedProductsSkeletonLoading() {
        requireView().findViewById<MediumTextView>(R.id.txvRelatedItems)?.viewGone()
        requireView().findViewById<RecyclerView>(R.id.rcvRelatedItems)!!.viewGone()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflProductDetailShimmer)?.viewVisible()
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, R.id.sflProductDetailShimmer)
        requireView().findViewById<View>(R.id.vwSeparator)!!.layoutParams = params
    }

    override fun hideRelatedProductSkeletonLoading() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflProductDetailShimmer)?.viewGone()
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, R.id.sflProductDetailShimmer)
        requireView().findViewById<View>(R.id.vwSeparator)!!.layoutParams = params
    }

    /**
     * The favorite icons are turned off in addOrRemoveFav and turned back on here, so only one
     * favorite request runs at a time.
     */
    override fun enableFavBtns() {
        requireView().findViewById<ImageView>(R.id.imvFavorites)?.isEnabled = true
        requireView().findViewById<ImageView>(R.id.imvFavBg)?.isEnabled = true
    }

    /**
     * A product marked favorite is deleted by its favoriteId, or 0 when that is missing. Any other
     * product is added by warehouse and product id. Nothing is sent when the fragment has no
     * activity, and the icons then stay disabled.
     */
    private fun addOrRemoveFav() {
        requireView().findViewById<ImageView>(R.id.imvFavorites)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.imvFavBg)?.isEnabled = false

        if (product?.isFavorite == true) {
            activity?.let {
                presenter.deleteFav(product?.favoriteId ?: 0, eventLogs,it,
                    requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!)
            }
        } else {
            activity?.let {
                presenter.addToFav(getWarehouseId(), productId.toString(), eventLogs,it,
                    requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!)
            }
        }
    }

    /**
     * The unit prices are applied here, and then applied again by updateSizesList after the
     * description and images are set. The related products are requested last, with the id of the
     * product field.
     */
    private fun setValuesInView(products: Products) {
        productPrice = products.unitPrice?.get(0)?.sellingPrice ?: 0.0
        if (productSizeList.isNotEmpty()) {
            setZeroPositionQuantityAndPrice()
        }
        setProductDesc(products)
        setProductImagesInRecyclerview(products.images)
        updateSizesList(products)
        requireView().findViewById<RelativeLayout>(R.id.rllShimmerLayout)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.srvProductDetail)?.visibility = View.VISIBLE
        getRelatedProductApiCall(product?.id ?: 0)
    }

    /**
     * The presenter call needs the activity, so nothing is requested while the fragment is
     * detached.
     */
    private fun getRelatedProductApiCall(productID: Int) {
        activity?.let {
            presenter.getRelatedProducts(productID, getWarehouseId(), eventLogs, it, requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!, )
        }
    }

    /**
     * Reads the launch arguments "fromActivity", "productId" and "productDetail". With no product
     * parcel, the presenter loads the product by id with the warehouse id from preferences. With a
     * parcel, the presenter adds favorite and cart-quantity data to the given product.
     */
    private fun getProductIdFromIntent() {
        fromActivity = arguments?.getString("fromActivity")
        productId = arguments?.getInt("productId", -1)
        product = arguments?.getParcelable("productDetail")
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        if (product == null) {
            activity?.let {
                presenter.getProductById(
                    "",
                    warehouseId,
                    productId ?: 0,
                    eventLogs, it,
                    requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!)
            }
        } else {
            activity?.let {
                presenter.addFavAndCartQntyToProductDetail(product!!, eventLogs,it,
                    requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!)
            }
        }
    }

    /**
     * The large image shows the first product image, or a fixed fallback image when there are
     * none. The blurred background loads the first image through getOrNull, which passes null when
     * there is no first image.
     */
    private fun setProductDesc(products: Products) {
        if (products.images.isNullOrEmpty()) {
            Picasso.get().load("https://cdn.example/storage/placeholder/placeholder-app.jpg").into(requireView().findViewById<ImageView>(R.id.imvImageLarge))
        } else {
            Picasso.get().load(products.images?.get(0)?.imageName).into(requireView().findViewById<ImageView>(R.id.imvImageLarge))
        }
        Picasso.get().load(products.images?.getOrNull(0)?.imageName)
            .centerCrop().fit().transform(BlurTransformation(context!!)).into(requireView().findViewById<ImageView>(R.id.imvImageBg))
        if (products.isFavorite == true) {
            changeFavIconColorToFavColor()
        } else {
            changeFavIconColorGrey()
        }
        // A description that is null, empty or only whitespace is replaced by the no_description
        // string. Otherwise it is rendered as HTML and trimmed, using compact mode from API 24 (N)
        // onward and the one-argument fromHtml before that.
        if (product?.description?.trim().isNullOrEmpty() || product?.description?.trim()?.isBlank() == true) {
            requireView().findViewById<RegularTextView>(R.id.txvDescriptionText)?.text = getString(R.string.no_description)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<RegularTextView>(R.id.txvDescriptionText)?.text = Html.fromHtml(product?.description ?: "", Html.FROM_HTML_MODE_COMPACT).trim()
            } else {
                @Suppress("DEPRECATION")
                requireView().findViewById<RegularTextView>(R.id.txvDescriptionText)?.text = Html.fromHtml(product?.description ?: "").trim()
            }
        }
        requireView().findViewById<MediumTextView>(R.id.txvProductName)?.text = products.title
        // clipToOutline clips each image view to its outline, so the images follow the outline's
        // shape.
        requireView().findViewById<ImageView>(R.id.imvImageLarge)?.clipToOutline = true
        requireView().findViewById<ImageView>(R.id.imvImageBg)?.clipToOutline = true
        requireView().findViewById<ImageView>(R.id.imvImageBgOverlay)?.clipToOutline = true
    }

    override fun changeFavIconColorToFavColor() {
        requireView().findViewById<ImageView>(R.id.imvFavorites)?.setImageDrawable(context?.getDrawable(R.drawable.ic_iconly_bold_heart))
    }

    override fun changeFavIconColorGrey() {
        requireView().findViewById<ImageView>(R.id.imvFavorites)?.setImageDrawable(context?.getDrawable(R.drawable.ic_pf_unfaved))
    }

    /**
     * Clears the favorite state on the product so the next tap takes the add path. When the host
     * is MainActivity, it is also told to remove the favorite from its list.
     */
    override fun changeIsFavToFalse() {
        product?.isFavorite = false
        product?.favoriteId = null
        if (fromActivity == "MainActivity") {
            (activity as? MainActivity)?.removeFavFromList()
        }
    }

    /**
     * Marks the product as a favorite and keeps its new favorite id, so the next tap deletes that
     * favorite.
     */
    override fun updateFavIdForThrProduct(favId: Int?, productId: String) {
        product?.isFavorite = true
        product?.favoriteId = favId
    }

    /**
     * Copies the confirmed quantity onto the unit whose id, as text, equals the cart entry's
     * selectedUnit.id. For example, unit id 12 matches selectedUnit.id "12". A null cart product
     * matches no unit.
     */
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {
        cartUpdated = true
        for (i in 0 until productSizeList.size) {
            if (cartProduct?.selectedUnit?.id == productSizeList[i].id.toString()) {
                productSizeList[i].quantityInCart = cartProduct?.quantity.toString()
            }
        }
        productSizeAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces cartProductList with the entries in the response. The button state changes only
     * while the add button text is visible. The field, previousQ, cartProductId, the UPDATE label
     * and the matching unit's quantityInCart are then all taken from the confirmed cart entry.
     */
    override fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?) {
        cartUpdated = true
        cartProductList.clear()
        if (!cartResponse?.cartProducts.isNullOrEmpty()) {
            cartProductList.addAll(cartResponse?.cartProducts!!)
        }
        if (requireView().findViewById<TextView>(R.id.btnAddToCart)!!.visibility == View.VISIBLE) {
            isProductInCart = true
            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
            cartProductId = addToCartResp.id ?: 0
            requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.setText(addToCartResp.quantity.toString())
            previousQ = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
            setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")
            for (i in 0 until productSizeList.size) {
                if (addToCartResp.selectedUnit?.id == productSizeList[i].id.toString()) {
                    productSizeList[i].quantityInCart = addToCartResp.quantity.toString()
                }
            }
            productSizeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * After the user confirms the message, the application data is cleared through the base
     * clearApplicationData, and then the host is asked to close this view.
     */
    override fun closeBottomSheet(msg: String?) {
        CustomDialog.showMessagePop(context, msg, object : DialogListener {
            override fun onOkClicked() {
                context?.let {
                    clearApplicationData(it)
                }
                closeProductDetailFragment()
            }
        })
    }

    /**
     * Refills the shared list in place, because the adapter holds a reference to it, and marks the
     * first image as selected.
     */
    private fun setProductImagesInRecyclerview(images: List<Images>?) {
        if (images.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rcvProdImages)?.visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcvProdImages)?.visibility = View.VISIBLE
            productImageList.clear()
            productImageList.addAll(images)
            productImageList[0].isSelected = true
            productImageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The fragment's adapters are created here. Later steps such as showSizesAndTheirPrice call
     * notifyDataSetChanged on them, so this must run before any data arrives.
     */
    private fun initViews() {
        if (PreferenceUtils.getLoggedInStatus(context) == true){
            requireView().findViewById<ImageView>(R.id.imvFavBg1)?.viewVisible()
            requireView().findViewById<ImageView>(R.id.imvFavorites1)?.viewVisible()
        }else{
            requireView().findViewById<ImageView>(R.id.imvFavBg1)?.viewGone()
            requireView().findViewById<ImageView>(R.id.imvFavorites1)?.viewGone()
        }
        initImagesRecyclerView()
        initSizesRecyclerView()
        initRelatedItemsRecyclerView()
    }

    /**
     * The related-products list scrolls sideways. The same layout manager is passed to
     * RelatedItemsScrollListener in two of its arguments, together with this fragment.
     */
    private fun initRelatedItemsRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvRelatedItems)!!.layoutManager = linearLayoutManager
        relatedItemsAdapter = RelatedItemsAdapter(context, relatedItemsList, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // The list is read by the clicked position, and a missing product id becomes 0.
                showRelatedProduct(relatedItemsList[position].id ?: 0, relatedItemsList[position])
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rcvRelatedItems)!!.adapter = relatedItemsAdapter
        requireView().findViewById<RecyclerView>(R.id.rcvRelatedItems)!!.addOnScrollListener(RelatedItemsScrollListener(this, linearLayoutManager, linearLayoutManager))
    }

    /**
     * Public, and not called inside this class. It asks the presenter for the given page of
     * related products only while the fragment is attached.
     */
    fun loadMoreRelatedProducts(page: Int) {
        if (activity != null) {
            presenter.loadMoreRelatedProducts(productId ?: 0, getWarehouseId(), page)
        }
    }

    /**
     * Hands the related product to the host named by fromActivity so that the host can open it.
     * The cast uses as?, so a host of the wrong type does nothing. Names that are not listed fall
     * through to SubCategoryActivity. NotificationActivity receives only the id.
     */
    private fun showRelatedProduct(productId: Int, productDetail: Products) {
        when (fromActivity) {
            "MainActivity" -> {
                (activity as? MainActivity)?.showFragment(productDetail, productId)
            }
            "BrandsActivity" -> {
                (activity as? BrandsActivity)?.showFragment(productDetail, productId)
            }
            "SeeAllActivity" -> {
                (activity as? SeeAllActivity)?.showFragment(productId = productId, productDetail)
            }
            "OrderActivity" -> {
                (activity as? OrderActivity)?.showFragment(productId = productId, productDetail)
            }
            "SearchActivity" -> {
                (activity as? SearchActivity)?.showFragment(productId = productId, productDetail)
            }
            "NotificationActivity" -> {
                (activity as? NotificationActivity)?.showFragment(productId)
            }
            else -> {
                (activity as? SubCategoryActivity)?.showFragment(productDetail, productId)
            }
        }
    }

    /**
     * Uses the same dispatch on fromActivity as showRelatedProduct, calling each host's collapse
     * method. A host of a different type makes this a no-op.
     */
    private fun closeProductDetailFragment() {
        when (fromActivity) {
            "MainActivity" -> {
                (activity as? MainActivity)?.collapseDetailBottomSheet()
            }
            "BrandsActivity" -> {
                (activity as? BrandsActivity)?.collapseBottomSheet()
            }
            "SeeAllActivity" -> {
                (activity as? SeeAllActivity)?.collapseBottomSheet()
            }
            "OrderActivity" -> {
                (activity as? OrderActivity)?.collapseDetailBottomSheet()
            }
            "SearchActivity" -> {
                (activity as? SearchActivity)?.collapseDetailBottomSheet()
            }
            "NotificationActivity" -> {
                (activity as? NotificationActivity)?.collapseBottomSheet()
            }
            else -> {
                (activity as? SubCategoryActivity)?.collapseBottomSheet()
            }
        }
    }

    /**
     * Keeps exactly one image selected. A tap clears every flag, selects the tapped image, reloads
     * the large image and the blurred background from it, and redraws the list.
     */
    private fun initImagesRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvProdImages)!!.layoutManager = linearLayoutManager
        productImageAdapter = ProductImagesAdapter(context, productImageList, object : OnImageClicked {
            override fun onImageClicked(position: Int) {
                for (i in 0 until productImageList.size) {
                    productImageList[i].isSelected = false
                }
                productImageList[position].isSelected = true
                Picasso.get().load(productImageList[position].imageName).into(requireView().findViewById<ImageView>(R.id.imvImageLarge))
                Picasso.get().load(productImageList[position].imageName)
                    .centerCrop().fit().transform(BlurTransformation(context!!)).into(requireView().findViewById<ImageView>(R.id.imvImageBg))
                productImageAdapter.notifyDataSetChanged()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rcvProdImages)!!.adapter = productImageAdapter
    }

    /**
     * Keeps exactly one unit selected. The chosen unit's id, availability flag and stock are
     * stored for the cart calls before updateQAndPrice rebuilds the price and label.
     */
    private fun initSizesRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvProdSizeOrSku)!!.layoutManager = linearLayoutManager
        productSizeAdapter = ProductSizesAdapter(context, productSizeList, object : OnItemClick {
            override fun onItemClick(position: Int) {
                for (i in 0 until productSizeList.size) {
                    productSizeList[i].isSelected = false
                }
                productSizeList[position].isSelected = true
                priceId = productSizeList[position].id ?: 0
                isAlwaysAvailable = productSizeList[position].alwaysAvailable ?: false
                productStock = productSizeList[position].stock ?: 0
                productSizeAdapter.notifyDataSetChanged()
                updateQAndPrice(position)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rcvProdSizeOrSku)!!.adapter = productSizeAdapter
    }

    /**
     * updatePriceWrtOffer runs first so the price view already holds the chosen unit's price when
     * the totals are parsed from it. An empty quantityInCart gives the ADD state for the current
     * field quantity. Otherwise, the unit's cart quantity fills the field and the label becomes
     * UPDATE.
     */
    private fun updateQAndPrice(position: Int) {
        updatePriceWrtOffer(position)
        if (productSizeList[position].quantityInCart == "") {
            val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
            val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble().times(quantity)
            isProductInCart = false
            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
            setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(price)}")
        } else {
            isProductInCart = true
            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
            requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.setText(productSizeList[position].quantityInCart)
            setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")
            previousQ = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
        }
        // If several cart entries match the selected unit, the last one sets cartProductId. If
        // none match, the earlier id stays.
        for (i in 0 until cartProductList.size) {
            if (priceId.toString() == cartProductList[i].selectedUnit?.id) {
                cartProductId = cartProductList[i].id ?: 0
            }
        }
        // Runs last, so for a unit with zero stock the out-of-stock label replaces the ADD or
        // UPDATE label set above.
        checkStock(position)
    }

    /**
     * A unit with an offer shows newPrice as the price and oldPrice struck through. A unit without
     * one shows sellingPrice and hides the old price. Missing prices show as 0.0.
     */
    private fun updatePriceWrtOffer(position: Int) {
        if (productSizeList[position].hasOffer == true) {
            val oldPrice = productSizeList[position].oldPrice
            val newPrice = productSizeList[position].newPrice
            requireView().findViewById<MediumTextView>(R.id.txvProductPrice)?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(newPrice ?: 0.0))
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(oldPrice ?: 0.0))
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.viewVisible()
            // The strike-through flag is combined with OR, so the existing paint flags are kept.
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.paintFlags = requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            val sellingPrice = productSizeList[position].sellingPrice
            requireView().findViewById<MediumTextView>(R.id.txvProductPrice)?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(sellingPrice ?: 0.0))
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.viewGone()
        }
        checkStock(position)
    }

    /**
     * Only a stock of exactly 0 changes anything. A null or other value leaves the button as it
     * is. In that case the label turns into the out-of-stock text and the quantity controls are
     * hidden.
     */
    private fun checkStock(position: Int) {
        when (productSizeList[position].stock) {
            0 -> {
                setAddToCartBgAndText(getString(R.string.out_of_stock))
                requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewGone()
            }
        }
    }

    /**
     * Builds the total from the current field and price text. For example, a field of "2" and a
     * price view of "NRs 99.5" give 199.0, which is passed to formatNumber.
     */
    private fun getPriceAfterUpdate(): String {
        val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
        val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble().times(quantity)
        return GlobalUtils.formatNumber(price)
    }

    /**
     * A product with exactly one unit hides the selector and uses that unit directly. Any other
     * case, including a null product or unit list, shows the selector, writes the first unit's
     * selling price and rebuilds the list.
     */
    private fun updateSizesList(products: Products?) {
        if (products != null && products.unitPrice?.size == 1) {
            requireView().findViewById<RecyclerView>(R.id.rcvProdSizeOrSku)?.viewGone()
            updateZeroPosPriceWrtOffer(products)
            priceId = products.unitPrice?.get(0)?.id ?: 0
            isAlwaysAvailable = products.unitPrice?.get(0)?.alwaysAvailable ?: false
            productStock = products.unitPrice?.get(0)?.stock ?: 0
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcvProdSizeOrSku)?.viewVisible()
            requireView().findViewById<MediumTextView>(R.id.txvProductPrice)?.text =
                "$currency ${GlobalUtils.formatNumber(products?.unitPrice?.get(0)?.sellingPrice ?: 0.0)}"
            showSizesAndTheirPrice(products?.unitPrice)
        }
    }

    /**
     * The single-unit version of updatePriceWrtOffer and checkStock. It writes the price text
     * directly instead of through the nrs_amount string resource.
     */
    private fun updateZeroPosPriceWrtOffer(products: Products?) {
        if (products!=null && products.unitPrice!=null && products.unitPrice?.get(0)?.hasOffer == true) {
            requireView().findViewById<MediumTextView>(R.id.txvProductPrice)?.text = "$currency ${GlobalUtils.formatNumber(products.unitPrice?.get(0)?.newPrice ?: 0.0)}"
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.text = "$currency ${GlobalUtils.formatNumber(products.unitPrice?.get(0)?.oldPrice ?: 0.0)}"
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.paintFlags = requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.viewVisible()
        } else {
            requireView().findViewById<MediumTextView>(R.id.txvProductPrice)?.text = "$currency ${GlobalUtils.formatNumber(products!!.unitPrice?.get(0)?.sellingPrice ?: 0.0)}"
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.viewGone()
        }
        when (products!!.unitPrice?.get(0)?.stock) {
            0 -> {
                setAddToCartBgAndText(getString(R.string.out_of_stock))
                requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewGone()
            }
        }
    }

    /**
     * Copies the units into the shared list and selects the first one.
     * setZeroPositionQuantityAndPrice then sets the price, quantity and label for that unit.
     */
    private fun showSizesAndTheirPrice(unitPrice: List<UnitPrice>?) {
        productSizeList.clear()
        if (!unitPrice.isNullOrEmpty()) {
            for (i in 0 until unitPrice.size) {
                productSizeList.add(unitPrice[i])
            }
        }
        productSizeList[0].isSelected = true
        priceId = productSizeList[0].id ?: 0
        isAlwaysAvailable = productSizeList[0].alwaysAvailable ?: false
        productStock = productSizeList[0].stock ?: 0
        productSizeAdapter.notifyDataSetChanged()
        setZeroPositionQuantityAndPrice()
    }

    /**
     * Applies the first unit the same way updateQAndPrice applies a tapped unit: its price, then
     * the ADD or UPDATE state, then the cart entry lookup, then the stock check.
     */
    private fun setZeroPositionQuantityAndPrice() {
        priceId = productSizeList[0].id ?: 0
        isAlwaysAvailable = productSizeList[0].alwaysAvailable ?: false
        productStock = productSizeList[0].stock ?: 0
        if (productSizeList[0].hasOffer == true) {
            val oldPrice = productSizeList[0].oldPrice
            val newPrice = productSizeList[0].newPrice
            requireView().findViewById<MediumTextView>(R.id.txvProductPrice)?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(newPrice ?: 0.0))
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(oldPrice ?: 0.0))
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.viewVisible()
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.paintFlags = requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            val sellingPrice = productSizeList[0].sellingPrice
            requireView().findViewById<MediumTextView>(R.id.txvProductPrice)?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(sellingPrice ?: 0.0))
            requireView().findViewById<MediumTextView>(R.id.txvProductPriceOld)?.viewGone()
        }
        if (productSizeList[0].quantityInCart == "") {
            val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
            isProductInCart = false
            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
            val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble().times(quantity)
            setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(price)}")
        } else {
            isProductInCart = true
            requireView().findViewById<LinearLayout>(R.id.lnlUpdateCart)?.viewVisible()
            // The UPDATE label is computed after the field takes size 0's cart quantity, so the
            // price uses the cart quantity.
            requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.setText(productSizeList[0].quantityInCart)
            setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")
            previousQ = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
        }
        for (i in 0 until cartProductList.size) {
            if (priceId.toString() == cartProductList[i].selectedUnit?.id) {
                cartProductId = cartProductList[i].id ?: 0
            }
        }
        checkStock(0)
    }

    /**
     * For each unit, the one whose id as text equals the cart entry's selectedUnit.id gets that
     * entry's cartQuantity. This happens only when the cart entry has a non-empty unitPrice list.
     */
    private fun updateProductSizeList(cartProduct: CartProduct) {
        for (i in 0 until productSizeList.size) {
            if (!cartProduct.product?.unitPrice.isNullOrEmpty()) {
                for (j in 0 until cartProduct.product?.unitPrice!!.size) {
                    if (productSizeList[i].id.toString() == cartProduct.selectedUnit?.id) {
                        productSizeList[i].quantityInCart = cartProduct.selectedUnit?.cartQuantity
                    }
                }
            }
        }
        productSizeAdapter.notifyDataSetChanged()
    }

    /**
     * Routes the buttons, the favorite icons and both close icons to onClick. The favorite icons
     * are shown only for logged-in users, and a tap on the outer layout closes the keyboard.
     */
    private fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnAddToCart)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvPlus)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvMinus)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvFavorites)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvFavBg)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvCloseProduct)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imvCloseIcon)?.setOnClickListener(this)
        initCartQuantity()
        if (PreferenceUtils.getLoggedInStatus(context) == true){
            requireView().findViewById<ImageView>(R.id.imvFavBg)?.viewVisible()
            requireView().findViewById<ImageView>(R.id.imvFavorites)?.viewVisible()
        }else{
            requireView().findViewById<ImageView>(R.id.imvFavBg)?.viewGone()
            requireView().findViewById<ImageView>(R.id.imvFavorites)?.viewGone()
        }
        requireView().findViewById<RelativeLayout>(R.id.rllProdDetail)?.setOnClickListener(this)
    }

    /**
     * The cursor appears when the field is tapped and is hidden again on the keyboard's done
     * action.
     */
    private fun initCartQuantity() {
        requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.setOnClickListener {
            requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.isCursorVisible = true
        }
        requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done makes an empty field "1" and then sets an UPDATE label for the typed
                // quantity, whether or not the product is in the cart. Returning false leaves the
                // action unconsumed, so the system's default handling still runs.
                cartUpdated = false
                requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.isCursorVisible = false
                if (requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString() == "") {
                    requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.setText("1")
                }
                val quantity = requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().toInt()
                previousQ
                val price = requireView().findViewById<MediumTextView>(R.id.txvProductPrice)!!.text.toString().substringAfter("$currency ").toDouble().times(quantity)
                setAddToCartBgAndText("UPDATE $currency ${GlobalUtils.formatNumber(price)}")
            }
            false
        }
    }

    /**
     * Sends the cart entry id with the field's quantity text, the availability flag and the stock.
     * The progress bar is shown before the call.
     */
    private fun updateCartApiCall() {
        requireView().findViewById<ProgressBar>(R.id.prbCartAddUpdate)?.viewVisible()
        activity?.let {
            presenter.updateCart(
                getWarehouseId(), cartProductId, requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString(),
                "notes", isAlwaysAvailable, productStock, -1, eventLogs,it,
                requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!)
        }
    }

    /**
     * Sends the product id and the selected unit id with the field's quantity text and the
     * warehouse id from preferences. The progress bar is shown before the call.
     */
    private fun addToCartApiCall() {
        requireView().findViewById<ProgressBar>(R.id.prbCartAddUpdate)?.viewVisible()
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        activity?.let {
            presenter.addProductToCart(
                productId ?: 0,
                priceId,
                requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString(),
                "from app", warehouseId,
                isAlwaysAvailable, productStock, -1, eventLogs,it,
                requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!)
        }
    }

    /**
     * The match is a substring test on the lowercased label. The ADD and UPDATE labels built in
     * this class do not contain "out", so they keep the clickable colorPrimary style.
     */
    private fun setAddToCartBgAndText(btnText: String) {
        requireView().findViewById<TextView>(R.id.btnAddToCart)?.text = btnText
        // an "out of stock" label disables the button
        if (btnText.toLowerCase().contains("out")) {
            requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn)?.background = context?.getDrawable(R.drawable.corner_radius_ten)
            requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn)?.backgroundTintList = context?.let { ContextCompat.getColorStateList(it, R.color.shimmerBg) }
            requireView().findViewById<TextView>(R.id.btnAddToCart)?.isClickable = false
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn)?.background = context?.getDrawable(R.drawable.corner_radius_ten)
            requireView().findViewById<RelativeLayout>(R.id.rllAddToCartBtn)?.backgroundTintList = context?.let { ContextCompat.getColorStateList(it, R.color.colorPrimary) }
            requireView().findViewById<TextView>(R.id.btnAddToCart)?.isClickable = true
        }
    }

    /**
     * Reads the warehouse id from preferences on every call, so a stored change applies to the
     * next request.
     */
    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(context)
    }

    /**
     * The flag lives in this method, so each call to initTextChangeListener gets its own flag.
     */
    private fun initTextChangeListener() {
        // guards against re-entry while the leading zero is being replaced
        var changing=false
        requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Only text starting with "0" is rewritten, and only its leading zero. For example,
                // "0" becomes "1" and "05" becomes "15". Text such as "10" is left alone.
                if (!changing && requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().startsWith("0")){
                    changing=true
                    requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.setText(requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)!!.text.toString().replaceFirst("0","1"))
                }
                changing=false
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

    }

}
