/*
 * Shows a paged list of the products of one app category passed in the launching intent. From that
 * list the user can add, change and delete cart items, and product details open in a bottom sheet.
 * Requests go through SeeAllPresenter, which calls back into the SeeAllView methods here to fill
 * ProductsListViewAdapter, mirror the cart in cartProductList and toggle row buttons. Paging state
 * (currentPage, totalPages, isLoading, isLastPage) is shared between the scroll listener, the two
 * show methods and onRefresh. Collapsing the sheet pops the detail fragments and reloads the list
 * from page 1.
 */
package com.seltevex.order.feature.seeall

import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.order.OrderActivity
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.search.SearchActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.ProductsListViewAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.response.AppCategory
import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_see_all.*

class SeeAllActivity : BaseActivity<SeeAllView, SeeAllPresenter>(), SeeAllView, OnAddToCartClickListener,
    OnCartUpdateListener,
    OnCartProductDeleteListener, OnItemClick,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // Assigned in initBottomSheet. onBackPressed, expandBottomSheet and collapseBottomSheet read
    // it, so none of them may run before onCreate has finished.
    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    // Reset together with productQuantityInCart and productPrice each time a product's sheet
    // opens. cartUpdated is set true by showUpdateBtns and updateCartProductQuantityForMultiSku.
    var cartProductId: Int = 0
    var cartUpdated: Boolean = false
    var expandedProductPos = 0
    // Sent with every quantity edit in onCartUpdate. They are not read from the edited product.
    var isAlwaysAvailable: Boolean = false
    var productStock: Int = 0
    lateinit var listAdapter: ProductsListViewAdapter
    // Handed to the adapter in initRecyclerView. The click handlers index it by adapter position.
    var appCatProductList = mutableListOf<Products>()
    var appCategory: AppCategory = AppCategory()
    // Replaced by the intent category's id. Where it is null, requests fall back to category 1.
    var appCatId: Int? = 1
    // Local mirror of the server cart, used to map a product id to its cart row id before an
    // update or delete.
    var cartProductList = mutableListOf<CartProduct>()
    var productQuantityInCart: String = ""

    // The pagination meta of the first-page response overwrites totalPages and perPage. The scroll
    // listener reads them through its getters.
    private var totalPages = 1
    private var perPage = 1
    private var currentPage = 1
    private val pageStart = 1
    // isLoading is set when a next page is requested and cleared when a non-empty page arrives.
    // isLastPage stops further paging until onRefresh resets it.
    private var isLoading = false
    private var isLastPage = false
    var productPrice: Double = 0.0

    var textCartItemCount: TextView? = null
    var eventLogs = EventLogs()

    // The intent is read and the first page requested before the adapter exists. Results are
    // written into listAdapter, so the presenter's callback must come after initRecyclerView has
    // run.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_all)
        eventLogs = EventLogs.getInstance()
        getAppCategoryFromIntent()
        initRecyclerView()
        initBottomSheet()
        initListener()
    }

    // Uses the same fallback category 1 as loadMoreProducts.
    private fun getAppCatProductsFromApi() {
        val catId = appCatId ?: 1
        presenter.getAppCategoryFromApi(1, catId, eventLogs, this, txvNoProducts)
    }

    override fun createPresenter(): SeeAllPresenter {
        return SeeAllPresenter(this)
    }

    // These four toggles let the presenter lock and unlock a single row's add or delete button by
    // adapter position.
    override fun disableBtn(position: Int) {
        listAdapter.enableBtn(position, false)
    }

    override fun enableBtn(position: Int) {
        listAdapter.enableBtn(position, true)
    }

    override fun disableDeleteBtn(position: Int) {
        listAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        listAdapter.enableDeleteBtn(position, true)
    }

    // Replaces the whole list with the first page. The cart mirror is replaced only when the
    // response holds items, so an empty cart leaves the previous entries. Rows change only when
    // the response has data and pagination meta; otherwise the old rows stay. With currentPage 1
    // and totalPages 3, 1 <= 3 appends a loading footer; with totalPages 0, isLastPage becomes
    // true.
    override fun showAppCatProductsInView(
        appCat: AppCategoryResponse?,
        productList: List<Products>?,
        page: Int,
        cartResp: CartResponse,
        configResponse: ConfigResponse
    ) {
        listAdapter.currency = configResponse.currency

        val cartProducts = cartResp.cartProducts
        if (!cartProducts.isNullOrEmpty()) {
            cartProductList.clear()
            cartProductList.addAll(cartProducts)
        }
        // Stops the pull-to-refresh spinner whether or not the response carried products.
        if (srlSwipwAllCatProducts != null) {
            if (srlSwipwAllCatProducts.isRefreshing) {
                srlSwipwAllCatProducts.isRefreshing = false
            }
        }

        val totalPages = appCat?.meta?.pagination?.totalPages
        val perPage = appCat?.meta?.pagination?.perPage

        if (!appCat?.data.isNullOrEmpty() && totalPages != null) {
            this.totalPages = totalPages
            this.perPage = perPage ?: 1

            listAdapter.clearAll()
            listAdapter.addAll(productList)

            if (currentPage <= totalPages) listAdapter.addLoadingFooter()
            else isLastPage = true
        }
    }

    // Appends a following page. The footer is removed before the new rows are added and re-added
    // after them, so it stays last. Example: after loadMoreItems moved currentPage to 2 and
    // totalPages is 3, 2 <= 3 keeps a footer. Once currentPage passes totalPages, isLastPage is
    // set. A missing totalPages counts as 0. An empty page only removes the footer and leaves
    // isLoading as it was.
    override fun showMoreAppCatProductsInView(
        appCat: AppCategoryResponse?, productList: List<Products>?,
        page: Int,
        configResponse: ConfigResponse
    ) {
        listAdapter.currency = configResponse.currency
        if (!productList.isNullOrEmpty()) {
            if (srlSwipwAllCatProducts != null) viewVisible(srlSwipwAllCatProducts)
            if (txvNoProducts != null) viewGone(txvNoProducts)
            val totalPages = appCat?.meta?.pagination?.totalPages
            val perPage = appCat?.meta?.pagination?.perPage

            //remove loading view
            listAdapter.removeLoadingFooter()

            isLoading = false

            listAdapter.addAll(productList)

            if (currentPage <= (totalPages ?: 0)) {
                listAdapter.addLoadingFooter()
            } else {
                isLastPage = true
            }
        } else {
            listAdapter.removeLoadingFooter()
        }
    }

    // Adds one unit of the row's product using its first unit-price entry. Missing ids become 0,
    // availability defaults to false and stock to 0. The position is passed on so the presenter
    // can address the same row.
    override fun onAddToCartClick(position: Int) {
        val productId = appCatProductList[position].id
        val unitPrice = appCatProductList[position].unitPrice
        val uPrice = unitPrice?.firstOrNull()
        val unitPriceId = uPrice?.id
        val alwaysAvailable = uPrice?.alwaysAvailable ?: false
        val stock = uPrice?.stock ?: 0
        val warehouseId = getWarehouseId()
        presenter.addProductToCart(
            productId ?: 0, unitPriceId ?: 0, "1", "from app", warehouseId, alwaysAvailable,
            stock, position, eventLogs, this, txvNoProducts
        )
    }

    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int) {
        val warehouseId = getWarehouseId()
        val productId = appCatProductList[position].id
        var cartId = 0
        // Finds the cart row for this product. If several match, the last one wins; with no match,
        // cartId stays 0.
        for (index in 0 until cartProductList.size) {
            if (cartProductList[index].product?.id == productId) {
                cartId = cartProductList[index].id ?: 0
            }
        }
        // previousQuantity is passed along with the request; setPreviousQuantityOnError writes
        // such a value back into the row at position.
        presenter.updateCart(
            warehouseId, cartId, quantity.toString(), "edit from app",
            isAlwaysAvailable, productStock, position, previousQuantity, eventLogs, this, txvNoProducts
        )
    }

    override fun setPreviousQuantityOnError(previousQuantity: Int, position: Int) {
        listAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    // Unlike onCartUpdate, the product id comes from the caller, not from appCatProductList.
    override fun onCartProductDelete(position: Int, productId: Int) {
        val warehouseId = getWarehouseId()
        var cartId = 0
        for (index in 0 until cartProductList.size) {
            if (cartProductList[index].product?.id == productId) {
                cartId = cartProductList[index].id ?: 0
            }
        }

        presenter.deleteCartProduct(cartId, warehouseId, position, eventLogs, this, txvNoProducts)
    }

    // A null error falls back to a generic message. Dismissing the dialog with OK calls
    // reloadApplication(false).
    override fun showErrorMsgAndReloadApp(error: String?) {
        CustomDialog.showMessagePop(this, error
            ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })

    }

    // Back is consumed while the sheet is expanded. With 0 or 1 back-stack entries it pops and
    // collapses the sheet; with more it pops one detail level. Only in the collapsed state does
    // the default back handling run through super. In any other sheet state, such as dragging or
    // settling, back does nothing.
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            val count = supportFragmentManager.backStackEntryCount
            when {
                count == 0 -> {
                    supportFragmentManager.popBackStack()
                    collapseBottomSheet()
                }
                count != 1 -> supportFragmentManager.popBackStack()
                else -> {
                    supportFragmentManager.popBackStack()
                    collapseBottomSheet()
                }
            }
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
            super.onBackPressed()
    }

    override fun onItemClick(position: Int) {
        showProductDetails(appCatProductList[position], position)
    }

    // The cart and search items use custom action views, which do not fire onOptionsItemSelected
    // by themselves, so their clicks are forwarded by hand. The cart badge view is kept in
    // textCartItemCount.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        val menuItem = menu?.findItem(R.id.cart)
        val searchItem = menu?.findItem(R.id.action_search)
        val actionView = menuItem?.actionView
        val actionSearch = searchItem?.actionView
        textCartItemCount = actionView?.findViewById<View>(R.id.cart_badge) as TextView

        actionView!!.setOnClickListener { onOptionsItemSelected(menuItem!!) }

        actionSearch?.setOnClickListener { onOptionsItemSelected(searchItem!!) }

        return true
    }

    // Home maps to onBackPressed, so the up arrow follows the same sheet rules. The cart opens
    // OrderActivity for a result with request code 1221. The result of super is returned in every
    // case.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_search -> {
                startActivity(Intent(this, SearchActivity::class.java))
            }
            R.id.cart -> {
                startActivityForResult(Intent(this, OrderActivity::class.java), 1221)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Clears the row's cartQuantity, redraws the whole list and re-requests the cart count. The
    // cart mirror is replaced only if the response still holds items.
    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) {
        val cartProducts = cartResponse?.cartProducts
        if (!cartProducts.isNullOrEmpty()) {
            cartProductList.clear()
            cartProductList.addAll(cartProducts)
        }


        appCatProductList[position].cartQuantity = ""
        listAdapter.notifyDataSetChanged()
        getCartCountFromPreference()
    }

    // Looks up the badge by id on each call, so a missing badge view is skipped.
    override fun showCartItemCount(size: Int?) {
        findViewById<TextView>(R.id.cart_badge)?.text = "${size}"
    }

    // Skeleton and list are swapped, so one is visible while the other is gone.
    override fun showSkeletonLoading() {
        sflFav?.let { viewVisible(it) }
        srlSwipwAllCatProducts?.let { viewGone(it) }
    }

    override fun hideSkeletonLoading() {
        sflFav?.let { viewGone(it) }
        srlSwipwAllCatProducts?.let { viewVisible(it) }
    }

    // The cart count is re-fetched on every resume, including the return from OrderActivity or
    // SearchActivity.
    override fun onResume() {
        super.onResume()
        getCartCountFromPreference()
    }

    override fun hideBottomLoading() {
    }

    override fun showErrorDialog(errorMsg: String?) {
    }

    // Resets paging to page 1 and clears both flags so the scroll listener can page again.
    override fun onRefresh() {
        isLastPage = false
        isLoading = false
        currentPage = 1
        getAppCatProductsFromApi()
    }

    override fun onClick(view: View?) {
        if (view == viewTransparentLayout) collapseBottomSheet()
    }

    // Unlike the other cart updates, this clears the mirror even when the response has no items.
    // The row at position gets the returned quantity and is redrawn on its own. The badge is first
    // set from the response's item count, then refreshed through the presenter.
    override fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?) {
        cartUpdated = true
        cartProductList.clear()

        val cartProducts = cartResponse?.cartProducts
        if (!cartProducts.isNullOrEmpty()) {
            cartProductList.addAll(cartProducts)
        }

        appCatProductList[position].cartQuantity = addToCartResp.quantity.toString()
        listAdapter.notifyItemChanged(position)
        findViewById<TextView>(R.id.cart_badge)?.text = "${cartResponse?.cartProducts?.size}"
        getCartCountFromPreference()
    }

    // Matches by cart row id and updates the selected unit's quantity only in cartProductList. The
    // adapter is not notified.
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct) {
        cartUpdated = true
        for (i in 0 until cartProductList.size) {
            if (cartProduct.id == cartProductList[i].id) {
                cartProductList[i].selectedUnit?.cartQuantity = cartProduct.quantity.toString()
            }
        }
    }

    private fun initToolbar(toolbarTitle: String) {
        setSupportActionBar(toolBar)
        this.title = toolbarTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        srlSwipwAllCatProducts?.setOnRefreshListener(this)
        viewTransparentLayout?.setOnClickListener(this)
    }

    // The adapter receives appCatProductList and this activity in each of its listener slots.
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvAppCatHomeProducts?.layoutManager = layoutManager
        listAdapter = ProductsListViewAdapter(
            this,
            appCatProductList, this, this,
            this, this, true
        )
        rcvAppCatHomeProducts?.adapter = listAdapter

        // The FAB hooks are empty, and isFabSeen always returns false.
        rcvAppCatHomeProducts?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun hideFabIcon() {
            }

            override fun showFabIcon() {
            }

            override fun isFabSeen(): Boolean {
                return false
            }

            // isLoading and currentPage change at once, before the 200 ms delay. The listener
            // therefore sees a load in progress right away, and the delayed request uses the new
            // page number. For example, with page 1 shown, the request asks for page 2.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1

                Handler().postDelayed(
                    {
                        loadMoreProducts(currentPage)
                    },
                    200
                )
            }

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
        })
    }

    // Reads the warehouse id and category when the delayed call fires, not when scrolling started.
    private fun loadMoreProducts(currentPage: Int) {
        val warehouseId = getWarehouseId()
        val catId = appCatId ?: 1
        presenter.getMoreProducts(currentPage, warehouseId, catId, eventLogs, this, txvNoProducts)
    }

    // A missing extra yields an empty AppCategory. Its id feeds appCatId, and its title, or an
    // empty string, becomes the toolbar title.
    private fun getAppCategoryFromIntent() {
        appCategory = intent?.getParcelableExtra("appCategory") ?: AppCategory()
        appCatId = appCategory.id
        initToolbar(appCategory.title ?: "")
        getAppCatProductsFromApi()
    }

    // Read from preferences on each call, so a warehouse change is picked up by the next request.
    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(this)
    }

    private fun getCartCountFromPreference() {
        presenter.getCartFromApiOrDb(getWarehouseId())
    }

    // Clears per-product state before showing a new product. Only a collapsed sheet is expanded,
    // so a sheet mid-drag keeps its state. The fragment is attached either way, with the product
    // id defaulting to 1.
    private fun expandBottomSheet(products: Products, productPost: Int) {
        expandedProductPos = productPost
        productQuantityInCart = ""
        productPrice = 0.00
        cartProductId = 0
        cartUpdated = false

        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        showFragment(products.id ?: 1, products)
    }

    // The detail fragment gets the product id, the parcelled product and the source string
    // SeeAllActivity as arguments. It is then attached to frlContainer under the tag
    // productDetailFragment.
    fun showFragment(productId: Int, products: Products) {
        val fragment = ProductDetailFragment()
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", products)
        bundle.putString("fromActivity", "SeeAllActivity")
        fragment.arguments = bundle
        Router.attachFragment(this, R.id.frlContainer, fragment, "productDetailFragment", true)
    }

    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // The dim overlay follows the slide up to half opacity. An offset of 0.3 gives alpha
            // 0.3, while an offset of 0.8 is capped at 0.5.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 0.5f)
                    viewTransparentLayout?.alpha = slideOffset
                else
                    viewTransparentLayout?.alpha = 0.5f

                viewTransparentLayout?.let { viewVisible(it) }
            }

            // Reads the behavior's current state rather than newState. Reaching collapsed
            // refreshes the cart count, hides the overlay and empties the detail back stack,
            // whether the sheet was swiped down or collapsed in code.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.let { viewVisible(it) }
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    getCartCountFromPreference()
                    viewTransparentLayout?.let { viewGone(it) }
                    popAllFragmentsFromBackStack()
                }
            }
        })
    }

    fun showProductDetails(products: Products, productPost: Int) {
        expandBottomSheet(products, productPost)
    }

    // Pops the detail fragments, refreshes the cart count and collapses an expanded sheet. It then
    // reloads the list from page 1 through onRefresh, so row quantities match any cart changes
    // made in the detail view.
    fun collapseBottomSheet() {
        popAllFragmentsFromBackStack()
        getCartCountFromPreference()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        updateQuantityCountInList()
    }

    private fun updateQuantityCountInList() {
        onRefresh()
    }

    // popBackStack queues an asynchronous pop, so the count read once at the start decides how
    // many pops are queued. Each queued pop removes the top entry.
    private fun popAllFragmentsFromBackStack() {
        val fm = supportFragmentManager
        for (i in 0 until fm.backStackEntryCount) {
            fm.popBackStack()
        }
    }
}
