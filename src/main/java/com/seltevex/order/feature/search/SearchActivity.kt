/*
 * Runs a product search screen: typed text is searched after a short delay, results are paged into
 * a list, and each row can add, change or delete its cart quantity through the presenter. Search
 * results come back through populateSearchProductsInView for a first page and
 * populateMoreSearchProductsInView for later pages, both filling searchProductList, which backs
 * the results adapter. cartProductList holds the latest cart lines and maps a product id to its
 * cart line id for updates and deletes. Tapping a row opens a detail fragment inside a bottom
 * sheet, and collapsing that sheet refreshes the cart and reloads the first page. onCreate must
 * set the layout before the init calls, and initBottomSheet must run before onBackPressed or
 * expandBottomSheet touch the lateinit behavior.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.order.OrderActivity
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.ProductImagesAdapter
import com.seltevex.order.feature.shared.adapter.ProductSizesAdapter
import com.seltevex.order.feature.shared.adapter.ProductsListViewAdapter
import com.seltevex.order.feature.shared.adapter.RelatedItemsAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Images
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.PreferenceUtils.getWarehouseIdFromPref
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity<SearchProductView, SearchPresenter>(),
    SearchProductView, View.OnClickListener, OnAddToCartClickListener,
    OnCartUpdateListener,
    OnCartProductDeleteListener,
    SwipeRefreshLayout.OnRefreshListener {

    // Builds the presenter with this activity as its view, so the view callbacks below receive the
    // presenter's results.
    override fun createPresenter(): SearchPresenter {
        return SearchPresenter(this)
    }

    lateinit var relatedItemsAdapter: RelatedItemsAdapter
    lateinit var searchProductsAdapter: ProductsListViewAdapter
    lateinit var productImageAdapter: ProductImagesAdapter
    // Backs the results adapter; every position received from adapter callbacks indexes into this
    // list.
    var searchProductList: MutableList<Products> = mutableListOf()
    // Cart lines from the latest cart response; searched by product id to find the cart line id
    // needed for update and delete.
    var cartProductList: MutableList<CartProduct> = mutableListOf()
    var productImageList: MutableList<Images> = mutableListOf()
    private val productSizeList = mutableListOf<UnitPrice>()
    var relatedItemsList = mutableListOf<Products>()
    var productQuantityInCart: String = ""
    // Replaced by the config currency on each first page; populateMoreSearchProductsInView falls
    // back to "NRs" if it is null.
    var currency: String? = "NRs"
    var productId: Int = 0
    // Read by the pagination scroll listener: set true in loadMoreItems and cleared when a first
    // page or a non-empty later page arrives.
    private var isLoading = false
    private var isLastPage = false
    var eventLogs = EventLogs()
    lateinit var productDetailBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    // The page number currentPage resets to whenever a fresh result set replaces the list.
    private val pageStart = 1
    var searchExpandPos: Int = 0
    // Page count stored from the first page and compared against currentPage to set isLastPage.
    private var totalPages: Int = 1
    private var perPage: Int = 1
    var previousQ: Int = 0
    var cartProductId: Int = 0
    // Set true after any cart change and reset to false each time a product's detail sheet is
    // opened.
    var cartUpdated: Boolean = false
    var isAlwaysAvailable: Boolean = false
    var priceId: Int = 0
    var isProductInCart: Boolean = false
    lateinit var productSizeAdapter: ProductSizesAdapter
    // Gate for the text watcher: false while a delayed search is queued, set back to true when
    // results arrive.
    var toSearch = true
    private var currentPage = 1
    var productPrice = 0.0
    var productStock = 0
    var product: Products? = null
    // The class's simple name, passed to the detail fragment under "fromActivity".
    private var TAG = this::class.java.simpleName

    // Order matters: the synthetic views exist only after setContentView, and the bottom sheet
    // behavior must be set before any back press or row tap.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        eventLogs = EventLogs.getInstance()
        initListener()
        initRecyclerView()
        initTextChangeListener()
        initBottomSheet()
    }

    // Refreshes the cart each time the screen becomes visible again, for example after returning
    // from OrderActivity.
    override fun onResume() {
        super.onResume()
        getCartFromApi()
    }

    // Handles a first page. Example: totalPages 3 resets currentPage to 1, so isLastPage is false
    // and scrolling can load pages 2 and 3; totalPages 1 gives isLastPage true at once.
    override fun populateSearchProductsInView(
        searchProducts: List<Products>?,
        cartResponse: CartResponse,
        configResponse: ConfigResponse,
        totalPages: Int?,
        perPage: Int?
    ) {
        // Re-enables the text watcher so the next edit can queue another search.
        toSearch = true
        currency = configResponse.currency
        searchProductsAdapter.currency = currency
        val carProducts = cartResponse.cartProducts
        // An empty or null cart leaves the earlier cart lines in place.
        if (!carProducts.isNullOrEmpty()) {
            cartProductList.clear()
            cartProductList.addAll(carProducts)
        }
        if (!searchProducts.isNullOrEmpty()) {
            rllNoSearchResults?.viewGone()
            rcvSearchProducts?.viewVisible()
            // The heading uses the edit text as it is now, not the text that was searched.
            txvSearchResultsFor?.text = getString(R.string.search_results_for, edtSearch?.text.toString())
            txvSearchResultsFor?.viewVisible()

            // The list is replaced only when totalPages is non-null; with null totalPages the
            // previous results stay on screen even though new products arrived. A new first page
            // starts the paging again.
            totalPages?.let {
                searchProductList.clear()
                searchProductList.addAll(searchProducts)
                this.totalPages = it
                currentPage = pageStart
                isLoading = false
            }
            // A null totalPages compares as 0, which marks any page as the last one.
            isLastPage = this.currentPage >= totalPages ?: 0
        } else {
            // With no products the list is emptied and the no-results view replaces the list.
            searchProductList.clear()
            rllNoSearchResults?.viewVisible()
            rcvSearchProducts?.viewGone()
        }
        // One notify covers both the replaced and the emptied list.
        searchProductsAdapter.notifyDataSetChanged()
    }

    // Handles a later page requested by loadMoreItems. Example: with totalPages 3, the third page
    // arrives with currentPage already at 3, so isLastPage becomes true and scrolling stops
    // loading.
    override fun populateMoreSearchProductsInView(
        searchListWithQuantity: List<Products>?,
        cartResp: CartResponse,
        configResponse: ConfigResponse,
        totalPages: Int?,
        perPage: Int?
    ) {
        toSearch = true
        if (!searchListWithQuantity.isNullOrEmpty()) {
            // isLoading is cleared only when the page has items; an empty or null page leaves
            // isLoading true, so the scroll listener stops asking for more.
            isLoading = false
            searchProductsAdapter.currency = currency ?: "NRs"
            searchProductsAdapter.addAll(searchListWithQuantity)
            // This compares against the field totalPages, stored from the first page.
            if (this.currentPage >= this.totalPages) isLastPage = true
        }
    }

    override fun showCartItemCount(size: Int?) {
        cart_badge?.text = size.toString()
    }

    // Only stops the spinner when it is showing.
    override fun hideSwipeRefresh() {
        if (srlSearch?.isRefreshing == true) srlSearch?.isRefreshing = false
    }

    override fun showErrorDialog(errorMsg: String?) {
    }

    // These four forward the presenter's button state for one row to the adapter.
    override fun disableAddBtn(position: Int) {
        searchProductsAdapter.enableBtn(position, false)
    }

    override fun enableAddBtn(position: Int) {
        searchProductsAdapter.enableBtn(position, true)
    }

    override fun disableDeleteBtn(position: Int) {
        searchProductsAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        searchProductsAdapter.enableDeleteBtn(position, true)
    }

    // Called after a product is added. The cart list is cleared even when the response has no
    // lines, the row's quantity is set from the added line, and only that row is redrawn before
    // the cart is requested again.
    override fun showUpdateBtns(
        addToCartResp: CartProduct,
        productId: Int,
        position: Int,
        cartResponse: CartResponse?
    ) {
        cartUpdated = true
        cartProductList.clear()
        if (!cartResponse?.cartProducts.isNullOrEmpty()){
            cartProductList.addAll(cartResponse?.cartProducts!!)
        }
        // Example: an added quantity of 1 stores the text "1" on the row.
        searchProductList[position].cartQuantity = "${addToCartResp.quantity}"
        searchProductsAdapter.notifyItemChanged(position)
        getCartFromApi()
    }

    // Lets the adapter put the row back to its earlier quantity after an update fails.
    override fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int) {
        searchProductsAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    override fun showProductDetailsInView(
        productResponseWithIsFavAdded: ProductResponseObj,
        cartRespWithSelectedUnitAnty: CartResponse,
        relatedProducts: List<Products>
    ) {
    }

    // Matches by cart line id and rewrites that line's selected unit quantity as text; with no
    // match only cartUpdated changes.
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {
        cartUpdated = true
        for (i in 0 until cartProductList.size) {
            if (cartProduct?.id == cartProductList[i].id) {
                cartProductList[i].selectedUnit?.cartQuantity = "${cartProduct?.quantity}"
            }
        }
    }

    // After a delete the row's quantity becomes empty text and the whole list is redrawn; the cart
    // list is replaced only if the response has a line list.
    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) {
        cartResponse?.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }
        searchProductList[position].cartQuantity = ""
        searchProductsAdapter.notifyDataSetChanged()
        getCartFromApi()
    }

    override fun hideLinearProgressLoading() {
        rllLoading?.viewGone()
    }

    override fun showLinearProgressLoading() {
        rllLoading?.viewVisible()
    }

    // With the sheet expanded, back pops one fragment; with 0 or 1 entries it also collapses the
    // sheet, with more it only unwinds one level. With the sheet not expanded the default back
    // handling runs.
    override fun onBackPressed() {
        if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            val count: Int = supportFragmentManager.backStackEntryCount
            when (count) {
                0 -> {
                    supportFragmentManager.popBackStack()
                    collapseDetailBottomSheet()
                }
                1 -> {
                    supportFragmentManager.popBackStack()
                    collapseDetailBottomSheet()
                }
                else -> supportFragmentManager.popBackStack()
            }
        } else super.onBackPressed()

    }

    // Dispatches by view identity among the four views registered in initListener.
    override fun onClick(p0: View?) {
        when {
            p0 == imvBackSearch -> {
                onBackPressed()
            }
            p0 == imvCartSearch -> {
                val intent = Intent(this, OrderActivity::class.java)
                // Opened for a result so onActivityResult can reload the search when the cart was
                // changed there.
                startActivityForResult(intent, CART_REQ_CODE)
            }
            p0 == viewTransparentLayout -> {
                collapseDetailBottomSheet()
            }
            p0 == imvClearSearch -> {
                // Setting the text fires the TextWatcher, so a search for the empty text is queued
                // like any other edit.
                edtSearch?.setText("")
            }
        }
    }

    override fun onAddToCartClick(position: Int) {
        // Skips clicks whose row no longer has an adapter position.
        if (position != NO_POSITION) {
            val productIdToAdd: Int
            val unitPriceId: Int
            val isAlwaysAvailable: Boolean
            val stock: Int

            // Product data comes from the row's first unit price; missing id, availability or
            // stock fall back to 0 or false.
            productIdToAdd = searchProductList[position].id ?: 0
            unitPriceId = searchProductList[position].unitPrice?.get(0)?.id ?: 0
            isAlwaysAvailable = searchProductList[position]?.unitPrice?.get(0)?.alwaysAvailable ?: false
            stock = searchProductList[position]?.unitPrice?.get(0)?.stock ?: 0

            // Always adds a quantity of "1" to the warehouse read from preferences.
            presenter.addProductToCart(
                productIdToAdd,
                unitPriceId,
                "1",
                "from app",
                getWarehouseIdFromPref(this),
                isAlwaysAvailable,
                stock,
                position,
                eventLogs,
                this,
                txvNoSearchResults
            )
        }
    }

    // Does not change the cart itself: it passes the row's product id, the whole list, the new
    // quantity as text and the previous quantity to the presenter.
    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int) {
        val anyPositiveInt: Int
        anyPositiveInt = searchProductList[position].id ?: 0
        presenter.getProductFromProductId(
            anyPositiveInt,
            searchProductList,
            quantity.toString(),
            previousQuantity,
            position
        )
    }

    override fun onCartProductDelete(position: Int, productId: Int) {
        // The value named cartId is the warehouse id read from preferences.
        val cartId = getWarehouseIdFromPref(this)
        var id: Int = 0
        // When several lines share the product id the last one wins; with no match the delete is
        // sent with id 0.
        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id == productId) {
                id = cartProductList[i].id ?: 0
            }
        }
        presenter.deleteCartProduct(id, cartId, position, eventLogs, this, txvNoSearchResults)
    }

    // Shows the error, or a fallback text when it is null, and reloads the app once the user
    // presses OK.
    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        CustomDialog.showMessagePop(
            this, errorMsg
                ?: "Something went wrong.",
            object : DialogListener {
                override fun onOkClicked() {
                    reloadApplication(false)
                }
            }
        )
    }

    // The skeleton and the result list are swapped so only one is visible.
    override fun showSkeletonLoading() {
        sflSearch?.viewVisible()
        rcvSearchProducts?.viewGone()
    }

    override fun changeFavIconColorGrey() {
    }

    override fun changeFavIconColorToFavColor() {
    }

    override fun hideSkeletonLoading() {
        sflSearch?.viewGone()
        rcvSearchProducts?.viewVisible()
    }

    // Both favorite callbacks change product only when it is non-null.
    override fun changeIsFavToFalse() {
        product?.isFavorite = false
        product?.favoriteId = null
    }

    override fun updateFavIdForThrProduct(favId: Int?, productId: String) {
        product?.isFavorite = true
        product?.favoriteId = favId
    }

    // Pull-to-refresh reloads page 1; hideSwipeRefresh stops the spinner when results return.
    override fun onRefresh() {
        doSearch(1)
    }

    // Looks up the cart line id exactly as onCartProductDelete does, with 0 when the product is
    // not in the cart.
    override fun updateCartWithReqdValues(
        product: Products,
        quantity: String,
        previousQuantity: Int,
        position: Int
    ) {
        val alwaysAvailable = product.unitPrice?.get(0)?.alwaysAvailable ?: false
        val stock = product.unitPrice?.get(0)?.stock ?: 0
        val cartId = getWarehouseIdFromPref(this)
        var id: Int = 0
        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id == product.id) {
                id = cartProductList[i].id ?: 0
            }
        }
        // The stock and availability passed are the alwaysAvailable and stock computed above
        // from the product.
        presenter.updateCart(
            cartId,
            id,
            quantity,
            "notes",
            alwaysAvailable,
            stock,
            previousQuantity,
            position,
            eventLogs,
            this,
            txvNoSearchResults
        )
    }

    // region Private Methods
    private fun initListener() {
        // All four views route their clicks to onClick.
        imvBackSearch?.setOnClickListener(this)
        imvCartSearch?.setOnClickListener(this)
        viewTransparentLayout?.setOnClickListener(this)
        imvClearSearch?.setOnClickListener(this)
        srlSearch?.setOnRefreshListener(this)
        // The Done key searches at once for page 1 with 20 per page, bypassing the 400 ms delay;
        // the only other difference from doSearch is the true flag.
        edtSearch?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.searchResults(
                    getWarehouseId(),
                    edtSearch?.text.toString(), eventLogs, this@SearchActivity,
                    txvNoSearchResults, true, 1, 20
                )
            }
            // Returning false leaves the action unconsumed, so the editor's default handling for
            // Done still runs.
            false
        }
    }

    // The cart is always requested for the warehouse stored in preferences.
    private fun getCartFromApi() {
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        presenter.getCartFromApiOrDb(warehouseId, eventLogs, this, txvNoSearchResults)
    }

    private fun initRecyclerView() {
        // The adapter is built from this fresh list, so later updates change it through clear and
        // addAll rather than reassigning the field.
        searchProductList = mutableListOf()
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcvSearchProducts?.layoutManager = linearLayoutManager
        searchProductsAdapter = ProductsListViewAdapter(
            this, searchProductList, this, this,
            this, object : OnItemClick {
                override fun onItemClick(position: Int) {
                    // The keyboard is hidden on any row tap, before the position check.
                    hideKeyboard(txvNoSearchResults)
                    if (position != NO_POSITION) {
                        val productId = searchProductList[position].id ?: 0
                        showProductDetails(productId, searchProductList[position], position)
                    }
                }
            }, false
        )
        rcvSearchProducts?.adapter = searchProductsAdapter
        (rcvSearchProducts?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rcvSearchProducts?.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            // These overrides read the activity's fields each time, so the listener always sees
            // the current paging state.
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

            override fun hideFabIcon() {
            }

            override fun isFabSeen(): Boolean {
                return false
            }

            override fun showFabIcon() {
            }

            // isLoading is set before the request is posted so further scrolling does not queue
            // more pages. Example: from currentPage 1 it asks for page 2 after 1.5 seconds.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                Handler().postDelayed({ doSearch(currentPage) }, 1500)
            }

        })
    }

    // Remembers the tapped row and clears the size list before showing that product.
    private fun showProductDetails(productId: Int, product: Products, position: Int) {
        searchExpandPos = position
        productSizeList.clear()
        // A product with a null id is shown with id 1.
        expandBottomSheet(product.id ?: 1, product)
    }

    // endregion

    private fun initBottomSheet() {
        // The bottom sheet view must have a BottomSheetBehavior in the layout for this lookup to
        // succeed.
        productDetailBottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        productDetailBottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // Expanded shows the dimming view; collapsed refreshes the cart, hides it and clears
            // all detail fragments.
            override fun onStateChanged(p0: View, newState: Int) {
                if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    getCartFromApi()
                    viewTransparentLayout?.viewGone()
                    popAllFragmentsFromBackStack()
                }
            }

            // Dimming follows the slide offset up to 0.5. Example: offset 0.3 gives alpha 0.3,
            // offset 0.8 gives 0.5.
            override fun onSlide(p0: View, slideOffset: Float) {
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = slideOffset
                } else {
                    viewTransparentLayout?.alpha = 0.5f
                }
                viewTransparentLayout?.viewVisible()
            }
        })
    }

    // Clears the per-product state, expands only from the collapsed state, and always attaches a
    // new detail fragment.
    private fun expandBottomSheet(anyPositiveInt: Int, product: Products) {
        productQuantityInCart = ""
        productPrice = 0.0
        cartUpdated = false
        if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) productDetailBottomSheetBehavior.state =
            BottomSheetBehavior.STATE_EXPANDED
        showFragment(anyPositiveInt, product)
    }

    // The detail fragment reads the product id, the parcelled product and this activity's name
    // from its arguments.
    fun showFragment(productId: Int, products: Products) {
        val frag = ProductDetailFragment()
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", products)
        bundle.putString("fromActivity", TAG)
        frag.arguments = bundle
        Router.attachFragment(
            this,
            R.id.frlContainer,
            frag,
            "productDetailFragment",
            true
        )
    }

    // Pops the detail fragments, refreshes the cart, collapses the sheet and reloads page 1 of the
    // current text.
    fun collapseDetailBottomSheet() {
        popAllFragmentsFromBackStack()
        getCartFromApi()
        if (productDetailBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            productDetailBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        doSearch(1)
    }

    private fun popAllFragmentsFromBackStack() {
        val count = supportFragmentManager.backStackEntryCount
        // Calls popBackStack once per entry counted at the start.
        for (i in 0 until count) supportFragmentManager.popBackStack()
    }

    // Every paged search uses the current edit text and 20 items per page.
    internal fun doSearch(currentPage: Int) {
        presenter.searchResults(
            getWarehouseId(),
            edtSearch?.text.toString(), eventLogs, this@SearchActivity, txvNoSearchResults,
            false, currentPage, 20
        )
    }

    private fun getWarehouseId(): Int {
        return getWarehouseIdFromPref(this)
    }

    // Debounces typing: the first edit queues one search 400 ms later, and edits until results
    // arrive add nothing. Example: typing "a" then "b" quickly queues one search, which reads "ab"
    // when it runs.
    private fun initTextChangeListener() {
        edtSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Only one delayed search is queued until results arrive and re-enable searching
                if (toSearch) {
                    toSearch = false
                    Handler().postDelayed({
                        doSearch(1)
                    }, 400)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    companion object {
        /**
         * Ties the cart screen request in onClick to the check in onActivityResult.
         */
        private const val CART_REQ_CODE = 1221
    }

    // Reloads page 1 only when the cart screen returns OK with isCartChanged set to true.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CART_REQ_CODE && resultCode == Activity.RESULT_OK) {
            data?.let {
                if (it.getBooleanExtra("isCartChanged", false)){
                    doSearch(1)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
