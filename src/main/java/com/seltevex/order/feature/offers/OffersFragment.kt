/*
 * Runs the offers screen: a two-column grid of offer rows loaded through OffersPresenter, with a
 * shimmer placeholder, pull-to-refresh, paging and in-row cart controls. onViewCreated resets
 * paging, builds the grid and asks for page 1. The presenter answers through the OffersView
 * callbacks: showOfferProductsInView for fetched pages, split by page number into a first-page and
 * a later-page path, and showOffersFromDb for stored lists. Paging state lives in fields that the
 * scroll listener reads and that the populators and onRefresh update. Cart actions from a row go
 * to the presenter with the row position, and the result callbacks edit that row, the local cart
 * copy and MainActivity's cart.
 */
package com.seltevex.order.feature.offers

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.OffersAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnBannerClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.OffersReArragned
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView
import com.facebook.shimmer.ShimmerFrameLayout

class OffersFragment : BaseFragment<OffersView, OffersPresenter>(), OffersView,
    SwipeRefreshLayout.OnRefreshListener {
    var productId = 0
    var priceId =0
    var isAlwaysAvailable = false
    var productStock = 0
    var productQuantityInCart = ""
    var productPrice = 0.0
    var cartResponse: CartResponse = CartResponse()
    /**
     * Local copy of the cart's entries. It is used to turn a product id into a cart entry id for
     * delete and update calls, so it must be refreshed whenever a cart response arrives.
     */
    var cartProductList = mutableListOf<CartProduct>()
    /**
     * Paging flags read by the scroll listener. isLoading is set when a next page is requested and
     * cleared when a non-empty page arrives; isLastPage stops further requests once currentPage
     * reaches totalPages.
     */
    internal var isLastPage = false
    internal var isLoading = false
    /**
     * Inflated only once and kept, so a later onCreateView returns the same view tree, along with
     * whatever state its widgets hold.
     */
    internal lateinit var myView: View
    var cartProductId = 0
    private var offerAdapter: OffersAdapter? = null
    /**
     * Backing list for the grid. The span lookup, click handlers and result callbacks all index
     * into it by adapter position.
     */
    private var offerProductList = mutableListOf<OffersReArragned>()
    /**
     * Page number that counts as the first page; showOfferProductsInView compares the incoming
     * page with it to choose between replacing and appending rows.
     */
    private val pageStart = 1
    internal var totalPages = 1
    internal var perPage = 1
    internal var currentPage = 1
    /**
     * Currency label copied into the adapter before rows are added. It is replaced by the config
     * currency on each fetched page and falls back to "NRs" if that is null.
     */
    private var currency: String? = "NRs"
    var eventLogs = EventLogs()
    /**
     * Set to true after any successful add or multi-size quantity update; no code shown here reads
     * it.
     */
    var cartUpdated = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The isInitialized check keeps an existing view tree instead of inflating a second one.
        if (!::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_offer, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()
        // Paging is reset before the scroll listener is attached, so a reused view starts again
        // from page 1 with loading and last-page cleared.
        currentPage = pageStart
        isLastPage = false
        isLoading = false
        initRecyclerView()
        initListener()
        // Passing true turns on the presenter's loading display for this first load, unlike
        // onRefresh, which passes false.
        getOfferProducts(true)
    }

    override fun createPresenter(): OffersPresenter {
        return OffersPresenter(requireContext())
    }

    override fun showOfferBannerInView(bannersList: List<BannerHomeModel>?) {

    }

    override fun showOfferProductsInView(offerProducts: MutableList<OffersReArragned>, page: Int, totalPages: Int?, perPage: Int?, configResp: ConfigResponse, cartResp: CartResponse) {
        currency = configResp.currency

        // The cart copy is replaced only when the response has at least one product; a null or
        // empty cart list leaves the previous entries in place.
        cartResp.cartProducts?.let {
            if (it.isNotEmpty()) {
                cartProductList.clear()
                cartProductList.addAll(it)
            }
        }

        // Page 1 replaces the grid and sets the page counts; any other page is appended under the
        // existing rows.
        if (page == pageStart){
            populateFirsPageOffers(offerProducts, totalPages, perPage)
        }else{
            populateOtherPageOffers(offerProducts, totalPages, perPage)
        }
    }

    /**
     * Fills the grid from a stored list with no paging: it sets neither the page counts nor the
     * footer, and it leaves isLastPage unchanged.
     */
    override fun showOffersFromDb(reArrangedList: MutableList<OffersReArragned>?) {
        val txvErrMsg = myView.findViewById<MediumTextView>(R.id.txvErrorMsg)
        txvErrMsg?.viewGone()

        val srlSwipeRefreshOffer = myView.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)
            // Stops the pull-to-refresh spinner if it is still running, so a refresh answered from
            // stored data also ends the gesture.
            if (srlSwipeRefreshOffer != null && srlSwipeRefreshOffer.isRefreshing) {
            val swipeRefresh = myView.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)
            swipeRefresh?.isRefreshing = false
        }

        if (!reArrangedList.isNullOrEmpty()) {
            // A one-item list whose only row has type "noOffers" is a marker for an empty result.
            // It shows the no-offers layout in place of the grid; any other one-item list is shown
            // as a normal row.
            if (reArrangedList.size == 1){
                var isNoOffers = false
                for (arragned in reArrangedList){
                    if (arragned.type == "noOffers"){
                        isNoOffers = true
                    }
                }

                if (isNoOffers){
                    val offerRCv = myView.findViewById<RecyclerView>(R.id.rcvOffer)
                    offerRCv?.viewGone()
                    val rllNooffer = myView.findViewById<RelativeLayout>(R.id.rllNoOffers)
                    rllNooffer?.viewVisible()
                }else{
                    val offerRCv = myView.findViewById<RecyclerView>(R.id.rcvOffer)
                    offerRCv?.viewVisible()
                    val rllNooffer = myView.findViewById<RelativeLayout>(R.id.rllNoOffers)
                    rllNooffer?.viewGone()
                    offerAdapter?.clearAll()
                    offerAdapter?.currency = currency ?: "NRs"
                    offerAdapter?.addAll(reArrangedList)
                }
            }else{
                val offerRCv = myView.findViewById<RecyclerView>(R.id.rcvOffer)
                offerRCv?.viewVisible()
                val rllNooffer = myView.findViewById<RelativeLayout>(R.id.rllNoOffers)
                rllNooffer?.viewGone()
                offerAdapter?.clearAll()
                offerAdapter?.currency = currency ?: "NRs"
                offerAdapter?.addAll(reArrangedList)
            }
        } else {
            val offerRCv = myView.findViewById<RecyclerView>(R.id.rcvOffer)
            offerRCv?.viewGone()
            val rllNooffer = myView.findViewById<RelativeLayout>(R.id.rllNoOffers)
            rllNooffer?.viewVisible()
        }
    }

    override fun hideSkeletonLoading() {
        val swipeRefresh = myView.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)
        // Ends a running refresh spinner, then swaps the shimmer placeholder for the swipe layout
        // that holds the grid; showSkeletonLoading does the reverse swap.
        if (swipeRefresh != null && swipeRefresh.isRefreshing){
            val swipeRefresh1 = myView.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)
            swipeRefresh1?.isRefreshing = false
        }
        val sflOffer = myView.findViewById<ShimmerFrameLayout>(R.id.sflOffer)
        sflOffer?.viewGone()
        val srlSwipeRefreshOffer = myView.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)
        srlSwipeRefreshOffer?.viewVisible()
    }

    override fun showSkeletonLoading() {
        val sflOffer = myView.findViewById<ShimmerFrameLayout>(R.id.sflOffer)
        sflOffer?.viewVisible()
        val srlSwipeRefreshOffer = myView.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)
        srlSwipeRefreshOffer?.viewGone()
    }

    /**
     * Always asks for page 1 with 50 items, whatever currentPage holds. The argument only decides
     * whether the presenter shows its loading state.
     */
    fun getOfferProducts(isFromOnresume: Boolean) {
        activity?.let {
            presenter.getAllOfferProducts(
                accessToken = "",
                warehouseId = getWarehouseId(),
                perPage = 50,
                page = 1,
                eventLogs = eventLogs,
                activity = it,
                txvView = myView.findViewById<MediumTextView>(R.id.txvErrorMsg),
                showLoading = isFromOnresume
            )
        }
    }

    private fun initRecyclerView() {
        // A fresh list is made here and passed to the new adapter, so the span lookup and click
        // handlers below close over this same instance.
        offerProductList =  mutableListOf<OffersReArragned>()
        val linearLayoutManager = GridLayoutManager(context, 2)
        // Banner, "Offer Products" and "noOffers" rows span both columns; any other type takes one
        // column. A position outside offerProductList throws, and the catch makes that position
        // full width. For example, with two rows, position 2 gets span 2.
        linearLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return try {
                    when (offerProductList[position].type) {
                        "Offer Products" -> {
                            2
                        }
                        "banner" -> {
                            2
                        }
                        "noOffers" -> {
                            2
                        }
                        else -> {
                            1
                        }
                    }
                } catch (e: Exception) {
                    2
                }
            }
        }
        myView.findViewById<RecyclerView>(R.id.rcvOffer)?.layoutManager = linearLayoutManager
        offerAdapter =
            activity?.let {
                OffersAdapter(context, offerProductList, object : OnItemClick {
                    override fun onItemClick(position: Int) {
                        val mainActivity = activity as? MainActivity
                        // Opens product details for the tapped row, using an empty Products when
                        // the row has no offerProduct.
                        mainActivity?.showProductDetails(offerProductList[position].offerProduct ?: Products(), -1)
                    }
                }, it,
                object : OnBannerClickListener {
                    override fun onBannerClick(
                        linkTo: String,
                        websiteUrl: String,
                        type: String,
                        products: Products?,
                        categories: Categories?
                    ) {
                        handleBannerClick(linkTo, websiteUrl, type, products, categories)
                    }
                }, object : OnAddToCartClickListener {
                    // Adding to the cart uses the size the row shows (the first unitPrice with an
                    // offer, else the first entry), and the quantity is fixed at "1". A missing
                    // product id or price id is sent as 0.
                    override fun onAddToCartClick(position: Int) {
                        if (offerProductList.isNotEmpty()) {
                            val productId = offerProductList[position].offerProduct?.id
                            val unitPrice = offerProductList[position].offerProduct?.unitPrice
                            // For example, if unitPrice holds sizes A (no offer) and B (hasOffer
                            // true), B's id, stock and alwaysAvailable are sent; if none has an
                            // offer, A is used.
                            val shownUnit = unitPrice?.firstOrNull { it.hasOffer == true } ?: unitPrice?.firstOrNull()
                            val priceId = shownUnit?.id
                            val isAlwaysAvailable =  shownUnit?.alwaysAvailable ?: false
                            val productStock =  shownUnit?.stock ?: 0
                            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
                            activity?.let { act ->

                                presenter.addProductToCart(
                                    productId ?: 0,
                                    priceId ?: 0,
                                    quantity = "1",
                                    note = "from app",
                                    warehouseId = warehouseId,
                                    isProductAlwaysAvailable = isAlwaysAvailable,
                                    stock = productStock,
                                    position = position,
                                    eventLog = eventLogs,
                                    activity = act,
                                    myView.findViewById<MediumTextView>(R.id.txvErrorMsg)
                                )
                            }
                        }
                    }
                },
                    object : OnCartUpdateListener {
                        override fun onCartUpdate(position: Int, quantity : Int, previousQuantity: Int) {
                            if (offerProductList.isNotEmpty()) {
                                // The presenter gets the tapped product's id, the product-only
                                // list from getOfferProductsList and the new quantity as a string.
                                // Keeping previousQuantity lets a failed update put the old count
                                // back through setPrevQntyOnUpdateError.
                                val productId = offerProductList[position].offerProduct?.id ?: 0
                                presenter.getProductFromProductId(productId, getOfferProductsList(), quantity.toString(), previousQuantity, position)
                            }
                        }
                    }, object : OnCartProductDeleteListener {
                        override fun onCartProductDelete(position: Int, productIdVal: Int) {
                            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
                            var cartProdId = 0
                            // Finds the cart entry whose product id matches the row. If several
                            // match, the last one wins; if none matches, cart entry id 0 is sent.
                            for (prod in 0 until cartProductList.size) {
                                cartProductList[prod].product?.id?.let {
                                    if (it == productIdVal) {
                                        cartProdId = cartProductList[prod].id ?: 0
                                    }
                                }
                            }

                            activity?.let {activity ->
                                presenter.deleteCartProduct(cartProdId, warehouseId, position, eventLogs, activity, myView.findViewById<MediumTextView>(R.id.txvErrorMsg))
                            }
                        }
                    }
                )
            }

        myView.findViewById<RecyclerView>(R.id.rcvOffer)?.adapter = offerAdapter
        (myView.findViewById<RecyclerView>(R.id.rcvOffer)?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The listener reads the paging fields live through these overrides, so later changes in
        // the populators and onRefresh take effect without adding the listener again.
        myView.findViewById<RecyclerView>(R.id.rcvOffer)?.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            override fun getTotalPageCount(): Int {
                return totalPages
            }

            override fun getPerPageCount(): Int {
                return perPage
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            // The FAB hooks do nothing and isFabSeen is always false, because this screen has no
            // floating button to manage.
            override fun hideFabIcon() {
            }

            override fun isFabSeen(): Boolean {
                return false
            }

            override fun loadMoreItems() {
                // isLoading is raised and currentPage advanced before the delay, so scrolling
                // during the 1.5 s wait does not queue the same page twice. The Handler posts to
                // the looper of the scrolling thread.
                isLoading = true
                currentPage += 1
                Handler().postDelayed({
                    loadMoreOfferProducts(currentPage)
                }, 1500)
            }

            override fun showFabIcon() {
            }
        })
    }

    override fun showErrorMsgInView(localizedMessage: String?) {
        // Shows the message and hides the grid. The no-offers layout and the shimmer are left as
        // they are.
        val txvErrMsg = myView.findViewById<MediumTextView>(R.id.txvErrorMsg)
        txvErrMsg?.text = localizedMessage
        txvErrMsg?.viewVisible()
        val rcvOffer = myView.findViewById<RecyclerView>(R.id.rcvOffer)
        rcvOffer?.viewGone()
    }

    override fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String) {
        Log.d("catLevel", catLevel)
        // Levels "1", "2" and "3" all start SubCategoryActivity with the same categoryId and
        // categoryTitle extras; any other level does nothing.
        when (catLevel) {
            "1" -> {
                val intent = Intent(context, SubCategoryActivity::class.java)
                intent.putExtra("categoryId", categoryId)
                intent.putExtra("categoryTitle", categoryTitle)
                startActivity(intent)
            }
            "2" -> {
                goToSubCatPage(categoryId, categoryTitle, catLevel)
            }
            "3" -> {
                goToSubCatPage(categoryId, categoryTitle, catLevel)
            }
        }
    }

    fun goToSubCatPage(categoryId: Int, categoryTitle: String, catLevel: String) {
        val intent = Intent(context, SubCategoryActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("categoryTitle", categoryTitle)
        startActivity(intent)
    }

    private fun handleBannerClick(linkTo: String, websiteUrl: String, type: String, products: Products?, categories: Categories?) {
        // Only banners of type "offer" react. The linkTo value then picks a browser, the product
        // page or a category lookup by id.
        if (type == "offer") {
            when (linkTo) {
                "website" -> {
                    // The browser is opened only for a URL that URLUtil accepts.
                    // makeMainSelectorActivity targets the app-browser category and carries the
                    // URL as data; an invalid URL is ignored.
                    if (URLUtil.isValidUrl(websiteUrl)) {
                        val send =
                            Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
                        send.data = Uri.parse(websiteUrl)
                        startActivity(send)
                    }
                }
                "product" -> {
                    products?.let {
                        val mainActivity = activity as? MainActivity
                        // The third argument true sets this product-detail call apart from the
                        // plain row-tap path, which passes only two arguments.
                        mainActivity?.showProductDetails(products, -1, true)
                    }
                }
                "category" -> {
                    categories?.let {
                        // A category without an id is looked up as 0.
                        presenter.getCategoriesFromDb(categories.id ?: 0)
                    }
                }
            }
        }
    }

    /**
     * Requests the given page with 50 items and the same warehouse and log objects as the first
     * load; results come back through showOfferProductsInView.
     */
    internal fun loadMoreOfferProducts(page: Int) {
        activity?.let {
            presenter.loadMoreOfferProducts(
                "",
                getWarehouseId(),
                50,
                page,
                eventLogs,
                it,
                myView.findViewById<MediumTextView>(R.id.txvErrorMsg)
            )
        }
    }

    private fun initListener() {
            // A strike-through is added to txvOfferItemOldPrice only if a view with that id is in
            // the fragment's own layout; if it is missing, the null-safe chain does nothing.
            myView?.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)?.setOnRefreshListener(this)
        myView?.findViewById<RegularTextView>(R.id.txvOfferItemOldPrice)?.paintFlags?.let { it1 ->
            myView?.findViewById<RegularTextView>(
                R.id.txvOfferItemOldPrice
            )?.setPaintFlags(it1 or Paint.STRIKE_THRU_TEXT_FLAG)
        }
    }

    fun populateFirsPageOffers(offerProducts: MutableList<OffersReArragned>, totalPages: Int?, perPage: Int?) {
        val txvErrMsg = myView.findViewById<MediumTextView>(R.id.txvErrorMsg)
        txvErrMsg?.viewGone()

        val srlSwipeRefreshOffer = myView.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)
        if (srlSwipeRefreshOffer != null && srlSwipeRefreshOffer.isRefreshing) {
            val swipeRefresh = myView.findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshOffer)
            swipeRefresh?.isRefreshing = false
        }

        if (!offerProducts.isNullOrEmpty()) {
            // With a null totalPages nothing is drawn, even when the list is non-empty; only a
            // known total updates the paging fields and the grid.
            if (totalPages != null) {
                this.totalPages = totalPages
                // A missing perPage falls back to 1.
                this.perPage = perPage ?: 1

                if (offerProducts.size == 1){
                    var isNoOffers = false
                    for (arragned in offerProducts){
                        if (arragned.type == "noOffers"){
                            isNoOffers = true
                        }
                    }

                    if (isNoOffers){
                        val offerRCv = myView.findViewById<RecyclerView>(R.id.rcvOffer)
                        offerRCv?.viewGone()
                        val rllNooffer = myView.findViewById<RelativeLayout>(R.id.rllNoOffers)
                        rllNooffer?.viewVisible()
                    }else{
                        val offerRCv = myView.findViewById<RecyclerView>(R.id.rcvOffer)
                        offerRCv?.viewVisible()
                        val rllNooffer = myView.findViewById<RelativeLayout>(R.id.rllNoOffers)
                        rllNooffer?.viewGone()
                        offerAdapter?.clearAll()
                        offerAdapter?.currency = currency ?: "NRs"
                        offerAdapter?.addAll(offerProducts)
                    }
                }else{
                    val offerRCv = myView.findViewById<RecyclerView>(R.id.rcvOffer)
                    offerRCv?.viewVisible()
                    val rllNooffer = myView.findViewById<RelativeLayout>(R.id.rllNoOffers)
                    rllNooffer?.viewGone()
                    offerAdapter?.clearAll()
                    offerAdapter?.currency = currency ?: "NRs"
                    offerAdapter?.addAll(offerProducts)
                }

                // For example, with currentPage 1 and totalPages 3 a loading footer is added so
                // scrolling can fetch page 2; with totalPages 1 isLastPage becomes true and no
                // footer is shown.
                if (currentPage < totalPages) {
                    offerAdapter?.addLoadingFooter()
                } else {
                    isLastPage = true
                }
            }
        } else{
            // An empty first page shows the no-offers layout, leaves the paging fields unchanged
            // and adds no footer.
            val offerRCv = myView.findViewById<RecyclerView>(R.id.rcvOffer)
            offerRCv?.viewGone()
            val rllNooffer = myView.findViewById<RelativeLayout>(R.id.rllNoOffers)
            rllNooffer?.viewVisible()
        }
    }

    fun populateOtherPageOffers(offerProducts: MutableList<OffersReArragned>, totalPages: Int?, perPage: Int?) {
        // Only a non-empty page removes the footer, clears isLoading and appends rows; an empty
        // page leaves all three as they were.
        if (!offerProducts.isNullOrEmpty()) {
            offerAdapter?.removeLoadingFooter()
            isLoading = false
            offerAdapter?.currency = currency ?: "NRs"
            offerAdapter?.addAll(offerProducts)

            // The check uses the stored totalPages, not the parameter. For example, after the
            // third load with totalPages 3, currentPage is 3, so isLastPage is set and the footer
            // stays removed.
            if (currentPage < this.totalPages) {
                offerAdapter?.addLoadingFooter()
            } else {
                isLastPage = true
                offerAdapter?.removeLoadingFooter()
            }
        }
    }

    /**
     * Refresh resets the paging state so the scroll listener can page again from the start. The
     * first-page request asks for 50 items per page, as the initial load and load-more do.
     */
    override fun onRefresh() {
        isLastPage = false
        isLoading = false
        currentPage = 1
        activity?.let {
            // The final false keeps the presenter's loading display off, since the swipe spinner
            // already shows progress.
            presenter.getAllOfferProducts(
                "",
                getWarehouseId(),
                50,
                1,
                eventLogs,
                it,
                myView.findViewById<MediumTextView>(R.id.txvErrorMsg),
                false
            )
        }
    }

    private fun getWarehouseId(): Int {
        // Read from preferences on every call, so a warehouse change takes effect on the next
        // request.
        return PreferenceUtils.getWarehouseIdFromPref(context)
    }

    override fun disableDeleteBtn(position: Int) {
        // Both delete-button callbacks go to the same adapter method and differ only in the flag;
        // the add-button pair below works the same way.
        offerAdapter?.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        offerAdapter?.enableDeleteBtn(position, true)
    }

    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) {
        // A non-null cart list replaces the local copy even when it is empty, unlike
        // showOfferProductsInView.
        cartResponse?.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }

         // An empty cartQuantity marks the row as not in the cart. The full redraw that follows
         // applies it, and MainActivity then reloads its cart.
         offerProductList[position].offerProduct?.cartQuantity = ""

        offerAdapter?.notifyDataSetChanged()

        (activity as? MainActivity)?.getCartFromApi("favFragment", "getFromDb")
    }

    override fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int) {
        // Puts back the quantity the row had before the failed update.
        offerAdapter?.setQuantityIfUpdateError(previousQuantity, position)
    }

    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        // A null message is replaced by a generic text; pressing OK calls
        // reloadApplication(false).
        CustomDialog.showMessagePop(context, errorMsg ?: "Something went wrong.", object :
            DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }

    override fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?) {
        cartUpdated = true
        // The cart copy is always cleared here and refilled only from a non-empty list, so an
        // empty or null cart response leaves it empty.
        cartProductList.clear()
        cartResponse?.cartProducts?.let {
            if (it.isNotEmpty()) {
                cartProductList.addAll(it)
            }
        }


         // The row takes the quantity the server returned, and only that row is redrawn.
         offerProductList[position].offerProduct?.cartQuantity =
             addToCartResp.quantity.toString()

        offerAdapter?.notifyItemChanged(position)
        (activity as? MainActivity)?.getCartFromApi("favFragment", "getFromDb")
    }

    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {
        cartUpdated = true
        // Every cart entry with the same cart id gets the new quantity on its selected unit. Only
        // cartProductList changes here; no row is redrawn.
        for (cart in 0 until cartProductList.size) {
            if (cartProduct?.id == cartProductList[cart].id) {
                cartProductList[cart].selectedUnit?.cartQuantity = cartProduct?.quantity.toString()
            }
        }
    }

    override fun disableAddBtn(position: Int) {
        offerAdapter?.enableBtn(position, false)
    }

    override fun enableAddBtn(position: Int) {
        offerAdapter?.enableBtn(position, true)
    }

    /**
     * Keeps only "Offer Products" rows that have a product, so indexes here need not match adapter
     * positions. For example, banner, A, B gives [A, B].
     */
    private fun getOfferProductsList(): MutableList<Products> {
        return mutableListOf<Products>().apply {
            for (off in 0 until offerProductList.size) {
                if (offerProductList[off].type == "Offer Products") {
                    offerProductList[off].offerProduct?.let { this.add(it) }
                }
            }
        }
    }

    override fun updateCartWithReqdValues(
        productDetails: Products,
        cartQuantity: String,
        previousQuantity: Int,
        position: Int
    ) {
        val productId = productDetails.id
        // Availability and stock come from the first unitPrice entry. The cart entry id is then
        // found by matching product id: the last match wins, and 0 is used if none matches.
        val isAlwaysAvailable = productDetails.unitPrice?.get(0)?.alwaysAvailable ?: false
        val productStock = productDetails.unitPrice?.get(0)?.stock ?: 0


        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        var cartProdId = 0
        for (prod in 0 until cartProductList.size) {
            if (cartProductList[prod].product?.id == productId) {
                cartProdId = cartProductList[prod].id ?: 0
            }
        }

        activity?.let {activity ->
            presenter.updateCart(
                warehouseId,
                cartProdId,
                cartQuantity,
                "notes",
                isAlwaysAvailable,
                productStock,
                previousQuantity,
                position,
                eventLogs,
                activity,
                myView.findViewById<MediumTextView>(R.id.txvErrorMsg)
            )
        }
    }

}
