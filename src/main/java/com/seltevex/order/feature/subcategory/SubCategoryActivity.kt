/*
 * Shows the products of one category, either as its own paged grid or list or, when the category
 * has subcategories, as one DynamicFragment tab per subcategory, with an auto-switching banner
 * above. onCreate reads the intent and asks the presenter for the category, and
 * populateCategoryDetailsInView then picks tabs or a direct page-1 product request whose replies
 * arrive in populateProductsInView. productList feeds both adapters, while cartProductList mirrors
 * the server cart and maps product ids to the cart ids that update and delete requests need.
 * Tapping a product opens ProductDetailFragment in a bottom sheet, and collapsing the sheet
 * reloads products so edited cart quantities reach the rows. The call order in onCreate matters
 * because the lateinit adapters and bottomSheetBehavior must exist before any presenter reply or
 * back press reaches them.
 */
package com.seltevex.order.feature.subcategory

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.seltevex.order.R
import com.seltevex.order.feature.dynamicfragment.DynamicFragment
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.order.OrderActivity
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.search.SearchActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.BannerPagerAdapter
import com.seltevex.order.feature.shared.adapter.ProductImagesAdapter
import com.seltevex.order.feature.shared.adapter.ProductSizesAdapter
import com.seltevex.order.feature.shared.adapter.ProductsAdapter
import com.seltevex.order.feature.shared.adapter.ProductsListViewAdapter
import com.seltevex.order.feature.shared.adapter.RelatedItemsAdapter
import com.seltevex.order.feature.shared.adapter.TabAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnFinishListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.Banner
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CategoryById
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Images
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.SubCategory
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.PagerTimer
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.viewpagerindicator.CirclePageIndicator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_sub_category.*

class SubCategoryActivity : BaseActivity<SubCategoryView, SubCategoryPresenter>(),
    SubCategoryView, View.OnClickListener, OnAddToCartClickListener, OnCartUpdateListener,
    OnCartProductDeleteListener {

    // Filled from the intent in getDataFromIntent and then used as the toolbar title, so the
    // intent must be read before initToolbar runs.
    var categoryTitle = ""

    // Assigned only in initBottomSheet; onBackPressed, expandBottomSheet and collapseBottomSheet
    // all read it, so any use before onCreate finishes throws.
    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    // Stays -1 only until getDataFromIntent runs, which falls back to 1 when the extra is missing.
    var categoryId = -1
    var page = 1

    // Picks the pair in use: true means gridLayoutManager with productsAdapter, false means
    // layoutManager with productsListViewAdapter. The same flag is pushed to every tab fragment
    // that becomes visible.
    var toShowGrid = false
    // True only when the category came back with a non-empty subcategory list; the grid/list
    // button and the cart-changed refresh both branch on it.
    var toShowTabs = false
    var previousQ = 0

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var gridLayoutManager: GridLayoutManager
    // Both adapters are built over productList, and cart callbacks notify both of them, because
    // either one may be on screen.
    lateinit var productsAdapter: ProductsAdapter
    lateinit var productsListViewAdapter: ProductsListViewAdapter

    var textCartItemCount: TextView? = null

    // Product rows loaded by this activity; positions passed back by adapter callbacks index into
    // it. setAdapter clears and refills it each time a first page arrives.
    var productList: MutableList<Products> = mutableListOf()
    lateinit var productImageAdapter: ProductImagesAdapter
    var product: Products? = null
    var relatedItemsList: MutableList<Products> = mutableListOf()
    lateinit var productSizeAdapter: ProductSizesAdapter
    lateinit var relatedItemsAdapter: RelatedItemsAdapter
    // Holds one DynamicFragment per subcategory; its mFragmentList is indexed by the ViewPager's
    // current item.
    private val dynamicAdapter = TabAdapter(supportFragmentManager)

    // isLoading blocks a second scroll-triggered request while one is pending, and isLastPage
    // stops paging. Every page-1 request resets both flags.
    var isLoading = false
    var isLastPage = false
    var calledFrom: String? = "SubcategoryActivity"

    var productPrice: Double = 0.0
    private val pageStart = 1
    // Taken from the first page's response, and loadMoreProducts compares the requested page
    // against it.
    var totalPages = 1
    var perPage = 1
    // Product page counter; the banner page index is kept separately in bannerPage.
    var currentPage = 1
    // Kept equal to the selected banner page by the indicator's onPageSelected.
    private var bannerPage = 0
    var productId = 0
    var productStock = 0
    var priceId = 0

    var isProductInCart = false
    var isAlwaysAvailable = false
    var productImageList: List<Images> = ArrayList()
    private val productSizeList: List<UnitPrice> = ArrayList()
    var productQuantityInCart = ""
    var cartProductId = 0
    // Set to true when an add or quantity update succeeds, and reset to false whenever the bottom
    // sheet opens for a product.
    var cartUpdated = false
    var expandedProductPos = 0
    var fromPushNotif = false
    // Snapshot of the server cart; onCartUpdate and onCartProductDelete search it for the cart
    // line id that matches a product id.
    var cartProductList = mutableListOf<CartProduct>()
    var currency = "NRs"

    // Replaced by the shared EventLogs instance in onCreate before the first presenter call; it is
    // passed along with every presenter request.
    var eventLogs: EventLogs = EventLogs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_category)
        // Must come before getDataFromIntent, because that call already hands eventLogs to the
        // presenter.
        eventLogs = EventLogs.getInstance()
        getDataFromIntent()
        initToolbar()
        // Refreshes the cart badge on start; onResume repeats this after returning from other
        // screens.
        getCartCountFromPreference()
        initListener()
        // The pager and tab listeners are attached before any tabs exist; both push toShowGrid to
        // whichever tab fragment becomes current.
        initViewPager()
        initTabLayout()
        // Creates the adapters and managers early, because presenter callbacks such as enableBtn
        // use the lateinit adapters.
        initRecyclerView()
        initBottomSheet()
    }

    private fun initListener() {
        // Pull-to-refresh restarts paging from page 1; replies come through populateProductsInView
        // like any first page.
        srlSwipeProducts?.setOnRefreshListener {
            currentPage = 1
            isLastPage = false
            isLoading = false
            showProductsInView(currentPage)
        }

        imgGridOrList?.setOnClickListener(this)
        viewTransparentLayout?.setOnClickListener(this)
    }

    override fun createPresenter(): SubCategoryPresenter = SubCategoryPresenter(this)

    override fun onResume() {
        super.onResume()
        getCartCountFromPreference()
    }

    override fun showCartItemCount(cartCount: Int?) {
        cart_badge?.text = cartCount.toString()
    }

    // Runs after a cart line is removed. The snapshot is replaced only when the response still
    // holds items. The row's quantity is then cleared and both adapters are redrawn, so the row
    // can be added again.
    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse, position: Int) {
        if (cartResponse?.cartProducts != null && cartResponse.cartProducts!!.isNotEmpty()) {
            cartProductList.clear()
            cartProductList.addAll(cartResponse.cartProducts!!)
        }

        productList[position].cartQuantity = ""
        productsAdapter.notifyDataSetChanged()
        productsListViewAdapter.notifyDataSetChanged()
        getCartCountFromPreference()
    }

    override fun populateCategoryDetailsInView(category: CategoryById?) {
        initViews(category)
    }

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun changeFavIconColorGrey() {}

    override fun changeFavIconColorToFavColor() {}

    override fun populateCategoriesFromDb(categoryResponse: CategoryResponse, categoryId: Int) {}

    override fun showProductDetailsInView(productResponse: ProductResponseObj, cartResponse: CartResponse, configResponse: ConfigResponse, relatedProduct: List<Products>) {}

    override fun showSkeletonLoading() {}


    // The cart and search items use custom action views, which consume the click themselves, so
    // each view forwards its click to onOptionsItemSelected.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)

        val menuItem: MenuItem? = menu?.findItem(R.id.cart)
        val menuSearch: MenuItem? = menu?.findItem(R.id.action_search)

        val actionViewCart = menuItem?.actionView
        val actionView_search = menuSearch?.actionView
        textCartItemCount = actionViewCart?.findViewById<View>(R.id.cart_badge) as TextView

        actionViewCart?.setOnClickListener {
            onOptionsItemSelected(menuItem!!)
        }
        actionView_search?.setOnClickListener {
            onOptionsItemSelected(menuSearch!!)
        }
        return true
    }

    // The cart screen is started for a result with request code 1221, which lets onActivityResult
    // learn whether the cart changed. Every branch still falls through to super.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.cart -> {
                val intent = Intent(this, OrderActivity::class.java)
                startActivityForResult(intent, 1221)
            }

            android.R.id.home -> onBackPressed()

            R.id.action_search -> {
                startActivity(Intent(this, SearchActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Reloads only when OrderActivity returns OK with isCartChanged true: every tab fragment when
    // tabs are shown, otherwise page 1 of the activity's own list.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1221 && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("isCartChanged", false) == true) {
                if (toShowTabs) refreshAllTabs()
                else showProductsInView(1)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // region viewInitialization

    private fun initToolbar() {
        setSupportActionBar(tlbToolbar)
        title = categoryTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Page 1 either replaces the shown rows or shows the empty state, and later pages are
    // appended. Example with totalPages 3: scrolling requests pages 2 and 3; the next trigger
    // raises currentPage to 4, which loadMoreProducts does not send, so isLoading stays true and
    // no more requests go out until a refresh resets it.
    override fun populateProductsInView(productList: List<Products>, page: Int, totalPages: Int?, perPage: Int?, cartResp: CartResponse?, configResponse: ConfigResponse) {
        // A null currency in the config keeps the previous value, which starts as the field's
        // default.
        this.currency = configResponse.currency ?: currency
        // Replaced whenever cartProducts is non-null, even if it is empty, so cart-id lookups
        // follow the latest reply.
        if (cartResp?.cartProducts != null) {
            this.cartProductList.clear()
            cartProductList.addAll(cartResp.cartProducts!!)
        }
        // passing the product list object to the data adapter.
        if (page == 1) {
            //Top Pagination
            hideSwipeRefresh()
            if (!productList.isNullOrEmpty()) {
                rcvProducts?.viewVisible()
                srlSwipeProducts?.viewVisible()
                txvErrorMsg?.viewGone()
                imvNoProducts?.viewGone()
                txvErrorMsgDesc?.viewGone()

                // The rows are filled only when the reply carries totalPages; a missing perPage
                // counts as 1.
                if (totalPages != null) {
                    this.totalPages = totalPages
                    this.perPage = perPage ?: 1
                    setAdapter(productList)
                    // currentPage is 1 at this point, so this marks the last page only when
                    // totalPages is below 1.
                    if (currentPage > totalPages) {
                        isLastPage = true
                    }
                }

            } else {
                showErrorTextView()
            }
        } else {
            // In this branch totalPages is the parameter, not the field; a null value counts as 0
            // and ends paging. Clearing isLoading lets the scroll listener ask for the next page.
            isLoading = false
            setMoreData(productList)
            if (currentPage > (totalPages ?: 0)) {
                isLastPage = true
            }
        }
        stopShimmer(0)
    }

    override fun hideSkeletonLoading() {
        sflSubCatProducts?.viewGone()
        srlSwipeProducts?.viewVisible()
    }

    override fun hideSwipeRefresh() {
        if (srlSwipeProducts?.isRefreshing == true)
            srlSwipeProducts?.isRefreshing = false
    }

    // A null error message falls back to a generic text. Confirming the dialog reloads the
    // application.
    override fun showErrorMsgAndReloadApp(error: String?) {
        CustomDialog.showMessagePop(this, error
            ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }


    // With subcategories, the tab fragments load their own products and the activity's skeleton is
    // hidden; without them, the activity requests page 1 itself. The banner and its indicator are
    // set up only for a non-empty banner list. Both paths stop the shimmer.
    private fun initViews(category: CategoryById?) {
        if (category?.subcategories?.data != null && category.subcategories!!.data!!.isNotEmpty()) {
            toShowTabs = true
            sflSubCatProducts?.viewGone()
            tblSubCategoriesChild?.visibility = View.VISIBLE
            setSubCategoriesInTabLayout(category.subcategories?.data)
        } else {
            toShowTabs = false
            tblSubCategoriesChild?.visibility = View.GONE
            showProductsInView(1)
        }

        if (category?.banner != null && category.banner!!.isNotEmpty()) {
            vwpSubCategoryBanner?.visibility = View.VISIBLE
            setBanner(category.banner!!)
            setIndicatorDots(category.banner!!)
            stopShimmer(0)
        } else {
            vwpSubCategoryBanner?.visibility = View.GONE
            stopShimmer(0)
        }
    }

    // The grid/list button acts on the current tab when tabs are shown, or on the activity's own
    // list otherwise. Tapping the dimmed overlay behind the sheet collapses the sheet.
    override fun onClick(v: View?) {
        when (v) {
            imgGridOrList -> {
                when {
                    toShowTabs -> switchGridListInsideTab()
                    else -> switchGridAndList()
                }
            }

            viewTransparentLayout -> {
                collapseBottomSheet()
            }
        }
    }

    // Quick add always sends a quantity of 1 and uses the stock, price id and availability of the
    // row's first unit price; a missing product id or stock is sent as 0.
    override fun onAddToCartClick(position: Int) {

        val productStock = productList[position].unitPrice?.get(0)?.stock ?: 0
        val productId = productList[position].id ?: 0
        val priceId = productList[position].unitPrice?.get(0)?.id ?: 0
        val isAlwaysAvailable = productList.get(position)?.unitPrice?.get(0)?.alwaysAvailable
            ?: false


        presenter.addProductToCart(productId, priceId, "1".toString(), "from app", getWarehouseId(), isAlwaysAvailable, productStock, position, eventLogs, this, txvErrorMsg)
    }

    override fun updateFavIdOfThatProduct(favId: Int?) {
        product?.isFavorite = true
        product?.favoriteId = favId
    }

    override fun changeIsFavToFalse() {
        product?.isFavorite = false
        product?.favoriteId = null
    }

    // Scans the cart snapshot for lines whose product id matches; the last match wins. If no line
    // matches, cartId stays 0 and is still sent. For example, lines {id 11, product 5} and {id 12,
    // product 9} with productId 9 give cartId 12.
    override fun onCartProductDelete(position: Int, productId: Int) {
        var cartId = 0
        for (i in cartProductList.indices) {
            if (cartProductList.get(i).product?.id != null) {
                if ((cartProductList[i].product?.id == productId)) {
                    cartId = cartProductList[i].id ?: 0
                }
            }
        }
        presenter.deleteCartProduct(cartId, getWarehouseId(), position, eventLogs, this, txvErrorMsg)
    }

    // Enable and disable go to both adapters, so the button state still holds after the user
    // switches between grid and list.
    override fun disableBtn(position: Int) {
        productsAdapter.enableBtn(position, false)
        productsListViewAdapter.enableBtn(position, false)
    }

    override fun enableBtn(position: Int) {
        productsAdapter.enableBtn(position, true)
        productsListViewAdapter.enableBtn(position, true)
    }

    override fun disableDeleteBtn(position: Int) {
        productsListViewAdapter.enableDeleteBtn(position, false)
        productsAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        productsListViewAdapter.enableDeleteBtn(position, true)
        productsAdapter.enableDeleteBtn(position, true)
    }

    // The snapshot is cleared before it is refilled, so an empty cart in the reply leaves it
    // empty. The badge shows the number of cart lines, not the total quantity: two lines with
    // quantity 3 each show "2".
    override fun showUpdateBtns(addToCartResponse: CartProduct, productId: Int, position: Int, cartResponse: CartResponse) {

        cartUpdated = true
        cartProductList.clear()
        if (cartResponse.cartProducts != null && cartResponse.cartProducts!!.isNotEmpty()) {
            cartProductList.addAll(cartResponse.cartProducts!!)
        }

        productList[position].cartQuantity = addToCartResponse?.quantity.toString()
        productsAdapter.notifyItemChanged(position)
        productsListViewAdapter.notifyItemChanged(position)
        cart_badge?.text = cartResponse.cartProducts?.size.toString()
    }


    // Only the quantity on the matching cart line's selected unit changes; no adapter is notified
    // here.
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct) {
        cartUpdated = true
        for (i in cartProductList.indices) {
            if (cartProduct.id == cartProductList[i].id) {
                cartProductList[i]?.selectedUnit?.cartQuantity = cartProduct.quantity.toString()
            }
        }
    }

    // The cart id is resolved the same way as in onCartProductDelete and is 0 when the product is
    // not in the snapshot. previousQuantity is sent along with the request, and
    // showPreviousQuantity writes such a value back into both adapters.
    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int) {
        val productId = productList[position].id
        var cartId = 0
        for (i in cartProductList.indices) {
            if (cartProductList[i].product?.id == productId) {
                cartId = cartProductList[i].id ?: 0
            }
        }

        // Uses the stock and availability of the row's first unit price, as quick add does.
        val rowStock = productList[position].unitPrice?.firstOrNull()?.stock ?: 0
        val rowAlwaysAvailable = productList[position].unitPrice?.firstOrNull()?.alwaysAvailable ?: false
        presenter.updateCart(getWarehouseId(), cartId, quantity.toString(), "edit from app", rowAlwaysAvailable, rowStock, -1, position, previousQuantity, eventLogs, this, txvErrorMsg)
    }

    // The dialog leaves the screen through onBackPressed, which first collapses an expanded sheet.
    override fun goBackOnError(s: String) {
        CustomDialog.showMessagePop(this, s, object : DialogListener {
            override fun onOkClicked() {
                onBackPressed()
            }
        })
    }

    override fun showPreviousQuantity(updatePos: Int, prevQnty: Int) {
        productsAdapter.setQuantityIfUpdateError(prevQnty, updatePos)
        productsListViewAdapter.setQuantityIfUpdateError(prevQnty, updatePos)
    }

    // Tabs are sorted by ascending id, with null ids first under compareBy, so ids [7, 3, 5] give
    // the tab order 3, 5, 7. Each fragment receives its index, the whole sorted list and the
    // current mode, and a null id becomes categoryId 0. The adapter is attached even when the list
    // is empty.
    private fun setSubCategoriesInTabLayout(subCategoryUniqueId: List<SubCategory>?) {
        if (subCategoryUniqueId != null && subCategoryUniqueId.isNotEmpty()) {
            val categories: MutableList<SubCategory> = mutableListOf()
            categories.addAll(subCategoryUniqueId)
            if (categories.size > 1) {
                categories.sortWith(compareBy<SubCategory> { it.id })
            }
            for (i in categories.indices) {
                val dynamicFragment = DynamicFragment().newInstance(
                    this,
                    i,
                    categories,
                    toShowGrid
                )
                (dynamicFragment as DynamicFragment).categoryId = categories.get(i).id ?: 0
                dynamicAdapter.addFragment(
                    dynamicFragment,
                    categories[i].title ?: "",
                    "DynamicFragment" + vwpSubCategoryBanner.currentItem
                )
            }
        }
        vwpSubCategoryItems.setAdapter(dynamicAdapter)
        // An offscreen limit of 1 keeps the pages on each side of the current tab alive.
        vwpSubCategoryItems?.setOffscreenPageLimit(1)
        vwpSubCategoryItems.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tblSubCategoriesChild))
        // setupWithViewPager builds the tabs from the adapter's page titles, which are the
        // subcategory titles.
        tblSubCategoriesChild.setupWithViewPager(vwpSubCategoryItems)
    }

    // The banner height is set from the screen width before the adapter is attached. PagerTimer
    // moves the banner to the page it reports, and setTotalPage tells it how many pages there are.
    private fun setBanner(bannerList: List<Banner>) {

        vwpSubCategoryBanner.layoutParams = setBannerHeight(this)
        PagerTimer(this).apply {
            pageSwitcher(4, object : OnFinishListener<Int> {
                override fun onSuccess(t: Int) {
                    vwpSubCategoryBanner.currentItem = t
                }

                override fun onFailure(message: String) {

                }
            })
        }.also { pageTimer ->
            val bannerAdapter = BannerPagerAdapter(this, bannerList as MutableList<Banner>)
            vwpSubCategoryBanner.adapter = bannerAdapter
            pageTimer.setTotalPage(bannerList.size)
        }
    }

    // A missing categoryId extra gives 1 and a missing title gives an empty string. The category
    // request's reply arrives in populateCategoryDetailsInView.
    private fun getDataFromIntent() {
        categoryId = intent?.getIntExtra("categoryId", 1) ?: 1
        categoryTitle = intent?.getStringExtra("categoryTitle") ?: ""
        fromPushNotif = intent?.getBooleanExtra("fromPushNotifs", false) ?: false
        if (presenter != null) presenter?.getCategoriesByIdFromApi("", getWarehouseId(), categoryId, eventLogs, this, txvErrorMsg, 1, 30)
    }

    private fun setBannerHeight(context: Context): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, getHeight(context)
        )
    }


    // The height is the display width scaled by 500/1100. For example, a 1080 px wide display
    // gives 1080 * 500 / 1100 = 490.9, which is truncated to 490 px.
    private fun getHeight(context: Context): Int {
        val wm = (context as AppCompatActivity).windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return (500 * size.x / 1100f).toInt()
    }

    // A page-1 request resets the paging state before it is sent; every reply lands in
    // populateProductsInView.
    private fun showProductsInView(page: Int) {
        if (page == 1) {
            currentPage = 1
            isLastPage = false
            isLoading = false
        }
        presenter.getProductsByCategoryId("", getWarehouseId(), categoryId, page, eventLogs, this, txvErrorMsg)
    }


    // This runs from onCreate, from setAdapter on every first page and from switchGridAndList.
    // Each run builds new adapters and managers and adds a scroll listener.
    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        gridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        initAdapter()
        setRecyclerAdapters()
        // The scroll listener measures with the manager of the current mode (this runs again on
        // each grid/list switch).
        val manager: LinearLayoutManager = if (toShowGrid) gridLayoutManager else layoutManager
        // loads the next page once the end of the list is reached
        rcvProducts.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = manager.childCount
                val totalItemCount = manager.itemCount
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                if (!isLoading && !isLastPage) {
                    // Fires once the last row is on screen. For example, 10 visible rows starting
                    // at position 20 of 30 give 10 + 20 >= 30. An empty list reports position -1,
                    // so no request is made.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        isLoading = true
                        // currentPage is advanced before the request; loadMoreProducts skips pages
                        // past totalPages.
                        currentPage += 1
                        loadMoreProducts(currentPage)
                    }
                }
            }
        })
    }

    // In both modes, tapping a row opens that row's product in the bottom-sheet detail view.
    private fun initAdapter() {
        productsAdapter = ProductsAdapter(this, productList, this, this, this, object : OnItemClick {
            override fun onItemClick(position: Int) {
                val productId = productList[position].id ?: 0
                showProductDetails(productId, productList[position], position, "SubcategoryActivity")
            }
        })
        productsListViewAdapter = ProductsListViewAdapter(
            this,
            productList,
            this,
            this,
            this,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    val productId = productList[position].id ?: 0
                    showProductDetails(productId, productList[position], position, "SubcategoryActivity")
                }
            },
            false
        )
    }

    // Turning off change animations makes notifyItemChanged after a cart change rebind the row in
    // place, without the cross-fade.
    private fun setRecyclerAdapters() {
        if (toShowGrid) {
            rcvProducts?.layoutManager = gridLayoutManager
            rcvProducts?.adapter = productsAdapter
        } else {
            rcvProducts?.layoutManager = layoutManager
            rcvProducts?.adapter = productsListViewAdapter
        }
        (rcvProducts?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    // Pages beyond totalPages are not requested.
    fun loadMoreProducts(currentPage: Int) {
        if (currentPage <= totalPages)
            presenter.getProductsByCategoryId("", getWarehouseId(), categoryId, currentPage, eventLogs, this, txvErrorMsg)
    }


    // Strips the skeleton placeholders: the shimmer layouts lose their shimmer, several views lose
    // their placeholder backgrounds, and the tab bar and switcher are painted grey. Only the
    // adapter of the current mode has its row shimmer stopped, posted after timeDelay; every
    // caller here passes 0.
    private fun stopShimmer(timeDelay: Long) {
        sflBottomLayout.stopShimmer()
        sflBottomLayout.setShimmer(null)

        sflVpIndicator.stopShimmer()
        sflVpIndicator.setShimmer(null)

        indicator?.background = null
        rllBottomLayout?.background = null
        rllTopLayout?.background = null
        tblSubCategoriesChild?.background = null
        vwpSubCategoryItems?.background = null
        imgGridOrList?.background = null
        rllGridListSwitcher?.background = null

        tblSubCategoriesChild.setBackgroundColor(resources.getColor(R.color.colorGreyTablayoutBg))
        rllGridListSwitcher.setBackgroundColor(resources.getColor(R.color.colorGreyTablayoutBg))
        imgGridOrList.setBackgroundColor(resources.getColor(R.color.colorGreyTablayoutBg))

        setPreviousValue()

        if (toShowGrid) {
            Handler().postDelayed({
                productsAdapter.stopShimmer()
            }, timeDelay)
        } else {
            Handler().postDelayed({
                productsListViewAdapter.stopShimmer()
            }, timeDelay)
        }
    }

    private fun setPreviousValue() {}

    // The icon shows the mode the button switches to: the list icon while the grid is shown, and
    // the reverse.
    private fun switchGridAndList() {
        toShowGrid = !toShowGrid
        //set products in respective view
        initRecyclerView()
        if (toShowGrid) {
            imgGridOrList?.setImageDrawable(getDrawable(R.drawable.ic_list_type))
            setGridAdapter()
        } else {
            imgGridOrList?.setImageDrawable(getDrawable(R.drawable.ic_grid_type))
            setListAdapter()
        }
    }

    // Copying productList before clearAll makes the items to re-add independent of what clearAll
    // does to the list the adapter was built with.
    private fun setListAdapter() {
        val arrayList: MutableList<Products> = mutableListOf()
        arrayList.addAll(productList)
        productsListViewAdapter.currency = currency
        productsListViewAdapter.clearAll()
        productsListViewAdapter.addAll(arrayList)
        productsListViewAdapter.notifyDataSetChanged()
        stopShimmer(0)
    }

    // Grid counterpart of setListAdapter, with the same copy-before-clear order.
    private fun setGridAdapter() {
        val arrayList: MutableList<Products> = mutableListOf()
        arrayList.addAll(productList)
        productsAdapter.currency = currency
        productsAdapter.clearAll()
        productsAdapter.addAll(arrayList)
        productsAdapter.notifyDataSetChanged()
        stopShimmer(0)
    }

    // this.productList is emptied before initRecyclerView rebuilds the adapters, and only then
    // refilled. Inside the when block, productList means the parameter, not the field.
    private fun setAdapter(productList: List<Products>) {
        val arrayList: MutableList<Products> = mutableListOf()
        this.productList.clear()
        arrayList.addAll(productList)
        initRecyclerView()
        this.productList.addAll(arrayList)
        when {
            toShowGrid -> {
                productsAdapter.clearAll()
                productsAdapter.addAll(productList)
                productsAdapter.currency = currency
                productsAdapter.notifyDataSetChanged()
            }
            else -> {
                productsListViewAdapter.clearAll()
                productsListViewAdapter.currency = currency
                productsListViewAdapter.addAll(productList)
                productsListViewAdapter.notifyDataSetChanged()
            }
        }
    }

    // Only the adapter of the current mode receives the new page.
    private fun setMoreData(productList: List<Products>?) {
        when {
            toShowGrid -> {
                productsAdapter.addAll(productList)
                productsAdapter.notifyDataSetChanged()
            }
            else -> {
                productsListViewAdapter.addAll(productList)
                productsListViewAdapter.notifyDataSetChanged()
            }
        }
    }

    // Only the tab currently shown is told the new mode; the other tabs receive it when they are
    // selected, through the tab and pager listeners.
    private fun switchGridListInsideTab() {
        toShowGrid = !toShowGrid
        when {
            toShowGrid -> imgGridOrList?.setImageDrawable(
                getDrawable(R.drawable.ic_list_type)
            )
            else -> imgGridOrList?.setImageDrawable(getDrawable(R.drawable.ic_grid_type))
        }
        (dynamicAdapter.mFragmentList[vwpSubCategoryItems.currentItem] as DynamicFragment).setToShowGrid(
            toShowGrid
        )

    }

    // The dot radius is 3 dp converted to pixels, so a density of 2 gives 6 px. The listener keeps
    // bannerPage equal to the banner page the user lands on.
    private fun setIndicatorDots(bannerList: List<Banner>) {
        val circlePageIndicator = indicator as CirclePageIndicator
        circlePageIndicator.setViewPager(vwpSubCategoryBanner)
        val density = resources.displayMetrics.density
        circlePageIndicator.radius = 3 * density
        val runnable = object : Runnable {
            override fun run() {
                if (bannerPage == bannerList.size) {
                    bannerPage = 0
                }
                vwpSubCategoryBanner.setCurrentItem(bannerPage++, true)
            }
        }
        circlePageIndicator.setOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(pos: Int) {}
                override fun onPageScrolled(pos: Int, arg1: Float, arg2: Int) {}
                override fun onPageSelected(pos: Int) {
                    bannerPage = pos
                }
            })
    }

    // Empty state: the list is hidden and the no-products image and texts are shown, while the
    // swipe layout stays visible.
    private fun showErrorTextView() {
        rcvProducts?.viewGone()
        srlSwipeProducts?.viewVisible()
        txvErrorMsg?.viewVisible()
        imvNoProducts?.viewVisible()
        txvErrorMsgDesc?.viewVisible()
    }

    // Selecting a tab moves the pager to it and pushes the current grid/list mode to that tab's
    // fragment.
    private fun initTabLayout() {
        tblSubCategoriesChild.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                vwpSubCategoryItems.setCurrentItem(tab?.position ?: 0)
                (dynamicAdapter.mFragmentList[vwpSubCategoryItems.currentItem] as DynamicFragment).setToShowGrid(
                    toShowGrid
                )
            }

        })
    }

    // Swiping pages also pushes the mode, so the mode stays in step whether the user taps a tab or
    // swipes.
    private fun initViewPager() {
        vwpSubCategoryItems.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                (dynamicAdapter.mFragmentList[vwpSubCategoryItems.currentItem] as DynamicFragment).setToShowGrid(
                    toShowGrid
                )
            }
        })
    }
    // endregion

    // region productDetail Bottomsheet

    fun showProductDetails(productId: Int, products: Products, productPost: Int, calledFrom: String) {
        // The product is passed along unchanged; the position is kept in expandedProductPos.
        this.calledFrom = calledFrom
        expandBottomSheet(products, productPost)
    }

    // Per-product sheet state is reset first. The sheet expands only from the collapsed state, but
    // the detail fragment is attached in every case, and a null product id is sent as 1.
    private fun expandBottomSheet(product: Products, productPost: Int) {
        expandedProductPos = productPost
        productQuantityInCart = ""
        productPrice = 0.0


        cartProductId = 0
        cartUpdated = false

        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        showFragment(product, product.id ?: 1)
    }

    // Pops the detail fragments, refreshes the badge and collapses the sheet, then reloads rows so
    // quantities changed in the sheet appear. With an empty productList, as in tab mode, the
    // current tab refetches; otherwise page 1 is requested again.
    fun collapseBottomSheet() {
        popAllFragmentsFromBackStack()
        getCartCountFromPreference()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        updateQuantityCountInList()
    }

    // The entry count is read once, and one pop is queued per entry; popBackStack runs
    // asynchronously.
    private fun popAllFragmentsFromBackStack() {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        for (i in 0 until backStackEntryCount) {
            supportFragmentManager.popBackStack()
        }
    }


    // While expanded, a stack of one entry or fewer pops and collapses the sheet; a deeper stack
    // pops only the top entry, so nested detail screens are walked back one at a time. When
    // collapsed, a screen opened from a push notification clears the task and starts MainActivity
    // fresh. Other sheet states do nothing.
    override fun onBackPressed() {
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                when (supportFragmentManager.backStackEntryCount) {
                    0 -> {
                        supportFragmentManager.popBackStack()
                        collapseBottomSheet()
                    }
                    1 -> {
                        supportFragmentManager.popBackStack()
                        collapseBottomSheet()
                    }
                    else -> {
                        supportFragmentManager.popBackStack()
                    }
                }
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                if (fromPushNotif) {
                    finishAffinity()
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } else super.onBackPressed()
            }
        }
    }

    private fun updateQuantityCountInList() {
        if (productList.isEmpty()) {
            getProductApiCallInDynamicFragment()
        } else showProductsInView(1)
    }

    private fun getProductApiCallInDynamicFragment() {
        (dynamicAdapter.mFragmentList[vwpSubCategoryItems.currentItem] as DynamicFragment).getProductFromApi()
    }

    // Every tab refetches, not only the visible one.
    private fun refreshAllTabs() {
        for (i in 0 until dynamicAdapter.mFragmentList.size) {
            (dynamicAdapter.mFragmentList[i] as DynamicFragment).getProductFromApi()
        }
    }

    // The product id, the parcelable product and the caller name travel as fragment arguments
    // under fixed keys; the fragment is attached into frlContainer with the tag
    // "productDetailFragment".
    fun showFragment(products: Products, productId: Int) {
        val fragment = ProductDetailFragment()
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", products)
        bundle.putString("fromActivity", "SubcategoryActivity")
        fragment.arguments = bundle
        Router.attachFragment(this, R.id.frlContainer, fragment, "productDetailFragment", true)
    }

    // The overlay's alpha follows the slide offset, capped at 0.5: an offset of 0.3 gives 0.3 and
    // an offset of 0.8 gives 0.5. Reaching the collapsed state, for example by dragging the sheet
    // down, refreshes the badge, hides the overlay and pops the detail fragments, just as
    // collapseBottomSheet does.
    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                if (slideOffset < 0.5f)
                    viewTransparentLayout?.alpha = slideOffset
                else viewTransparentLayout?.alpha = 0.5f

                viewTransparentLayout?.viewVisible()
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    getCartCountFromPreference()
                    viewTransparentLayout?.viewGone()
                    popAllFragmentsFromBackStack()
                }
            }
        })
    }

    // Asks the presenter for the cart of the current warehouse; showCartItemCount is the view
    // callback that writes a count into the badge.
    fun getCartCountFromPreference() {
        presenter.getCartFromApiOrDb(getWarehouseId())
    }

    // Read from preferences on every call, so each request uses the warehouse stored at that
    // moment.
    private fun getWarehouseId() = PreferenceUtils.getWarehouseIdFromPref(this)
}
// endregion
