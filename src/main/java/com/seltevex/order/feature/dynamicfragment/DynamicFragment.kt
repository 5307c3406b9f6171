/*
 * Shows one category's products in a RecyclerView that switches between a two-column grid and a
 * list, loads them page by page through ProductsPresenter and shows cart changes in each row. The
 * presenter calls back through ProductsView: populateProductsInView replaces the list on page 1
 * and appends on later pages, while the enable, disable, update and restore callbacks change
 * single rows in both adapters. Row actions arrive through the cart listener interfaces, which
 * look up the cart line id in cartProductList before asking the presenter to add, edit or delete.
 * Paging state lives in currentPage, isLoading and isLastPage; getProductFromApi and pull to
 * refresh reset it, and the scroll listener advances it.
 */
package com.seltevex.order.feature.dynamicfragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.products.ProductsPresenter
import com.seltevex.order.feature.products.ProductsView
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.ProductsAdapter
import com.seltevex.order.feature.shared.adapter.ProductsListViewAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.TabProductModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.SubCategory
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Serves as its own presenter view and as the add, update and delete listener for both adapters,
 * so every row action passes through here before it reaches ProductsPresenter.
 */
class DynamicFragment :
    BaseFragment<ProductsView, ProductsPresenter>(),
    ProductsView,
    OnAddToCartClickListener,
    OnCartUpdateListener,
    OnCartProductDeleteListener  {

    /**
     * Set when a next page is scheduled and cleared when a later-page response arrives, so the
     * scroll listener does not ask for another page meanwhile.
     */
    private var isLoading = false
    /**
     * Set once a response arrives while currentPage is above the reported page count;
     * getProductFromApi and pull to refresh clear it again.
     */
    private var isLastPage = false
    private val pageStart = 1
    /**
     * Index into productList of the row whose details were last opened; updateCartQuantityInView
     * writes the new quantity to this row.
     */
    var expandedProductPos = 0

    //Used for managing recyclerview adapters
    lateinit var productsListViewAdapter: ProductsListViewAdapter
    /**
     * Grid adapter; each initRecyclerView call rebuilds both adapters, and both receive row
     * updates whichever one is on screen.
     */
    private lateinit var productsAdapter: ProductsAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Kept after the first inflation, so a recreated view reuses the same layout and widgets.
     */
    private var mainView: View? = null

    /**
     * Category whose products are requested; 0 unless set from outside.
     */
    var categoryId = 0
    var tabPos = 0
    /**
     * Cleared and refilled by setAdapter; row callbacks index it by the adapter position they
     * receive.
     */
    var productList: MutableList<Products> = mutableListOf()

    //Pagination related values
    var page = pageStart
    /**
     * Gets an entry from each setAdapter call and from each non-empty later page, tagged with
     * tabPos.
     */
    var tabProdList : MutableList<TabProductModel> = mutableListOf()
    /**
     * Field copies of the page count and page size from the first-page response, read by the
     * scroll listener; inside populateProductsInView, parameters with the same names hide them.
     */
    private var totalPages = 1
    private var perPage = 1
    /**
     * Page the last request asked for; starts at pageStart and rises by one per scroll-triggered
     * load.
     */
    private var currentPage = 1
    /**
     * Chooses the grid adapter and manager when true and the list ones when false.
     */
    var showGrid = true

    //For cart product updation and deletion
    var cartProductList : MutableList<CartProduct> = mutableListOf()
    /**
     * Replaced from preferences in onViewCreated; the add, edit and delete requests send this
     * value.
     */
    var warehouseId = 1

    /**
     * Replaced with the shared EventLogs instance in onViewCreated and passed to every presenter
     * call.
     */
    var eventLogs = EventLogs()

    /**
     * Fallback currency label, overwritten by the config response when that response carries one.
     */
    var currency = "NRs"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating only when no view is kept means the same view hierarchy comes back each time
        // the fragment's view is created again.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_dynamic_item, container, false)
        }
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()
        // initRecyclerView runs first so both adapters exist before any presenter callback can
        // touch them; initViews then looks up the recycler in the kept layout.
        initRecyclerView()
        initListener()
        initViews()
        getProductFromApi()
        // getProductFromApi reads the warehouse id from preferences itself, so setting the field
        // after the first request does not change that request.
        warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
    }

    override fun createPresenter(): ProductsPresenter {
        return ProductsPresenter(context)
    }

    override fun populateProductsInView(
        response: List<Products>?,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        cartResp: CartResponse,
        configResponse: ConfigResponse
    ) {
        // Keeps the previous currency when the config has none.
        currency = configResponse.currency ?: currency
        // A non-null cart list replaces the local copy even when it is empty, unlike updateBtns
        // and hideUpdateViewAndShowAddView, which replace it only with a non-empty list.
        cartResp.cartProducts?.let {
            cartProductList.clear()
            cartProductList.addAll(it)
        }

        // The page parameter, not the page field, picks the branch: page 1 shows or replaces the
        // list, and any other page appends.
        if(page == 1) {
            hideSwipeRefresh()
            // A null or empty first page shows the empty-state texts and image and hides the
            // recycler; the swipe layout stays visible, so the user can pull to retry.
            if(response != null && response.isNotEmpty()){
                rcvDynamicItems?.let { viewVisible(it) }
                view?.findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicItems)?.let { viewVisible(it) }
                view?.findViewById<MediumTextView>(R.id.txvErrorMsg)?.let { viewGone(it) }
                view?.findViewById<MediumTextView>(R.id.txvErrorMsgDescDynamic)?.let { viewGone(it) }
                view?.findViewById<ImageView>(R.id.imvNoProductsDynamic)?.let { viewGone(it) }

                // A null page count leaves the list and the paging fields unchanged even when
                // products came back.
                totalPages?.let {
                    this.totalPages = totalPages
                    this.perPage = perPage ?: 1
                    setAdapter(response)

                    // Compares against the parameter. Example: with totalPages 3, a currentPage of
                    // 1 to 3 leaves isLastPage false, and only 4 or above sets it.
                    if(currentPage > totalPages){
                        isLastPage = true
                    }
                }
            }else{
                rcvDynamicItems?.let { viewGone(it) }
                view?.findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicItems)?.let { viewVisible(it) }
                view?.findViewById<MediumTextView>(R.id.txvErrorMsg)?.let { viewVisible(it) }
                view?.findViewById<MediumTextView>(R.id.txvErrorMsgDescDynamic)?.let { viewVisible(it) }
                view?.findViewById<ImageView>(R.id.imvNoProductsDynamic)?.let { viewVisible(it) }
            }
        }else{
            // Clearing isLoading lets the scroll listener schedule the next page.
            isLoading = false
            setMoreData(response)
            
            // A null page count counts as 0 here, so a later page that comes back without a count
            // ends paging.
            if(currentPage > (totalPages ?: 0)){
                isLastPage = true
            }
        }
        // Runs for every response, so the row shimmer stops whether the list was filled, extended
        // or left empty.
        stopShimmer()
    }

    override fun hideSwipeRefresh() {
        // Resets the refresh spinner only when it is showing.
        if(view?.findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicItems)?.isRefreshing == true)
            view?.findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicItems)?.isRefreshing = false
    }

    override fun onAddToCartClick(position: Int) {
        // Uses the first unit price entry for the price id, stock and always-available flag;
        // missing values fall back to 0, 0 and false, and the quantity sent is always "1".
        val productId = productList[position].id
        val unitPriceId = productList[position].unitPrice?.get(0)?.id
        val stock = productList[position].unitPrice?.get(0)?.stock ?: 0
        val alwaysAvailable = productList[position].unitPrice?.get(0)?.alwaysAvailable ?: false

        // No request is made without an attached activity.
        activity?.let {
            presenter.addProductToCart(
                productId ?: 0,
                unitPriceId ?: 0,
                "1",
                "from app",
                warehouseId,
                alwaysAvailable,
                stock,
                position,
                eventLogs,
                it, requireView().findViewById<RelativeLayout>(R.id.rllDynamicFragment)
            )
        }
    }

    /**
     * Both adapters get the change, so the button state survives a switch between grid and list.
     */
    override fun disableAddBtn(position: Int) {
        productsAdapter.enableBtn(position, false)
        productsListViewAdapter.enableBtn(position, false)
    }

    override fun enableAddBtn(position: Int) {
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

    /**
     * The cart list is replaced only when the response has at least one line; an empty or null
     * list keeps the previous lines for later id lookups.
     */
    override fun updateBtns(addToCartResponse: CartProduct?, position: Int, cartResponse: CartResponse) {
        cartResponse.cartProducts?.let {
            if(it.isNotEmpty()) {
                cartProductList.clear()
                cartProductList.addAll(it)
            }
        }

        // Stores the returned quantity as text on the row and redraws only that row in both
        // adapters; change animations are off, so the row updates without a cross-fade.
        productList[position].cartQuantity = addToCartResponse?.quantity.toString()
        productsAdapter.notifyItemChanged(position)
        productsListViewAdapter.notifyItemChanged(position)
        
        (activity as? SubCategoryActivity)?.getCartCountFromPreference()
    }

    /**
     * The skeleton appears only in grid mode; in list mode the swipe layout stays as it is.
     */
    override fun showSkeletonLoading() {
        if(showGrid){
            view?.findViewById<ShimmerFrameLayout>(R.id.sflDynamicProducts)?.let { viewVisible(it) }
            view?.findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicItems)?.let { viewGone(it) }
        }
    }

    override fun hideSkeletonLoading() {
        view?.findViewById<ShimmerFrameLayout>(R.id.sflDynamicProducts)?.let { viewGone(it) }
        view?.findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicItems)?.let { viewVisible(it) }
    }

    /**
     * After removal the row's cartQuantity becomes the empty string, and both adapters redraw all
     * rows.
     */
    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) {
        cartResponse?.cartProducts?.let {
            if(it.isNotEmpty()) {
                cartProductList.clear()
                cartProductList.addAll(it)
            }
        }
        val cartQnty = ""
        productList[position].cartQuantity = cartQnty
        productsAdapter.notifyDataSetChanged()
        productsListViewAdapter.notifyDataSetChanged()
        
        (activity as? SubCategoryActivity)?.getCartCountFromPreference()
    }

    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int) {
        //do the logic for checking if product already exists
        //Then make requests accordingly
        val productId = productList[position].id
        // Stays 0 when no cart line matches; the loop has no break, so if a product appears in two
        // lines the last one wins.
        var cartProductId = 0
        val size = cartProductList.size
        for(i in 0 until size){
            if(cartProductList[i].product?.id == productId){
                cartProductId = cartProductList[i].id ?: 0
            }
        }

        // Edits go out only for products already in the cart and only while an activity is
        // attached. Example: productId 12 with no cart line for product 12 leaves cartProductId at
        // 0, and nothing is sent.
        if(cartProductId != 0 && activity != null)
            presenter.checkIfProductIsInCart(
                warehouseId, productId ?: 0,
                cartProductId, quantity.toString(), "edit from app",
                position, previousQuantity
            )
    }

    /**
     * ProductsView callback that sends the edit; warehouseId here is the parameter, and position
     * and previousQuantity go to the presenter with it.
     */
    override fun doCartUpdateApiCall(
        warehouseId: Int,
        cartProductId: Int,
        quantity: String,
        note: String,
        position: Int,
        previousQuantity: Int
    ) {
        activity?.let {
            presenter.updateCart(
                warehouseId,
                cartProductId,
                quantity,
                "edit from app",
                position,
                previousQuantity,
                eventLogs,
                it,
                requireView().findViewById<RelativeLayout>(R.id.rllDynamicFragment)
            )
        }
    }

    /**
     * Puts the earlier quantity back on the row in both adapters.
     */
    override fun setPrevQnty(position: Int, previousQuantity: Int) {
        productsAdapter.setQuantityIfUpdateError(previousQuantity, position)
        productsListViewAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    override fun onCartProductDelete(position: Int, productId: Int) {
        //perform the logic of deleting here
        val size = cartProductList.size
        // Same lookup as onCartUpdate: 0 when nothing matches, and the last matching line wins.
        var cartProductId = 0
        for(i in 0 until size){
            if(cartProductList[i].product?.id == productId){
                cartProductId = cartProductList[i].id ?: 0
            }
        }

        activity?.let {
            presenter.deleteCartProduct(
                cartProductId,
                warehouseId,
                position,
                eventLogs,
                it,
                requireView().findViewById<RelativeLayout>(R.id.rllDynamicFragment)
            )
        }
    }

    /**
     * A null message shows a fixed fallback text; pressing OK calls reloadApplication(false) from
     * the base class.
     */
    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        CustomDialog.showMessagePop(context, errorMsg ?: "Something went wrong.", object : DialogListener{
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }


    /**
     * Builds a fresh two-column grid manager, a list manager and both adapters, then attaches the
     * pair for the current mode.
     */
    private fun initRecyclerView() {

        gridLayoutManager = GridLayoutManager(
            context,
            2,
            GridLayoutManager.VERTICAL,
            false
        )

        linearLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )

        rcvDynamicItems?.let {
            it.layoutManager = gridLayoutManager
        }

        initAdapters()
        setRecyclerViewAdapter()

        // The scroll listener measures with the manager of the current mode.
        (if (showGrid) gridLayoutManager else linearLayoutManager).let {
            // The listener reads paging state through these overrides, so it always sees the
            // fields' current values.
            rcvDynamicItems?.addOnScrollListener(object : PaginationScrollListener(it) {

                override fun getTotalPageCount(): Int {
                    return totalPages
                }

                override fun getPerPageCount(): Int {
                    return perPage
                }

                override fun isLastPage(): Boolean {
                    return this@DynamicFragment.isLastPage
                }

                override fun isLoading(): Boolean {
                    return this@DynamicFragment.isLoading
                }

                // Nothing here uses a floating button, so these callbacks do nothing.
                override fun isFabSeen(): Boolean {
                    return false
                }

                override fun hideFabIcon() {
                    //nothing
                }

                override fun showFabIcon() {
                    //nothing
                }

                // Marks loading and moves to the next page before the request goes out; the
                // request is posted to the current thread's queue 1500 ms later, and
                // loadMoreProducts undoes the increment if the view is gone by then.
                override fun loadMoreItems() {
                    this@DynamicFragment.isLoading = true
                    currentPage += 1
                    Handler().postDelayed({ loadMoreProducts(currentPage) }, 1500)
                }
            })
        }
    }

    /**
     * Both adapters get productList and this fragment as their listeners; a row tap records its
     * position and opens details through SubCategoryActivity, whose hard cast throws if another
     * activity hosts the fragment.
     */
    private fun initAdapters() {
        productsAdapter = ProductsAdapter(
            context,
            productList,
            this,
            this, this, object : OnItemClick {
                override fun onItemClick(position: Int) {
                    expandedProductPos = position
                    val prodId = productList[position].id ?: 0
                    (activity as SubCategoryActivity).showProductDetails(prodId, productList[position], position, "dynamicFragment")
                }
            })

        productsListViewAdapter = ProductsListViewAdapter(context, productList, this, this,
            this, object : OnItemClick {
                override fun onItemClick(position: Int) {
                    expandedProductPos = position

                    val prodId = productList[position].id ?: 0
                    (activity as SubCategoryActivity).showProductDetails(prodId, productList[position], position, "dynamicFragment")
                }
            }, false)

    }

    /**
     * Replaces the whole cart list, even with an empty one, writes the quantity to the row at
     * expandedProductPos and redraws every row.
     */
    fun updateCartQuantityInView(quantity : String, cartProdList: List<CartProduct>) {
        cartProductList.clear()
        cartProductList.addAll(cartProdList)

        productList[expandedProductPos].cartQuantity = quantity
        productsAdapter.notifyDataSetChanged()
        productsListViewAdapter.notifyDataSetChanged()
    }

    /**
     * The manager and adapter are always set together, so the grid adapter never runs with the
     * list manager.
     */
    private fun setRecyclerViewAdapter() {
        if(showGrid){
            rcvDynamicItems?.let {
                it.layoutManager = gridLayoutManager
            }
            rcvDynamicItems?.adapter = productsAdapter
        }else{
            rcvDynamicItems?.let {
                it.layoutManager = linearLayoutManager
            }
            rcvDynamicItems?.adapter = productsListViewAdapter
        }

        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading the old and new views.
        rcvDynamicItems?.let {
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

    }

    // Loads the first page of products for this category; paging starts again from there.
    fun getProductFromApi() {
        val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(context)
        // Resets paging to page 1 before asking, so a later scroll continues from page 2.
        if (context != null && activity != null && presenter != null) {
            currentPage = pageStart
            isLastPage = false
            isLoading = false
            presenter.getProductsByCatgegoryId(
                "",
                warehouseIdFromPref,
                categoryId,
                1,
                eventLogs,
                requireActivity(),
                requireView().findViewById<RelativeLayout>(R.id.rllDynamicFragment)
            )
        }
    }

    fun loadMoreProducts(currentPage: Int) {
        if (view == null) {
            // The page was not requested, so scrolling may ask for it again later.
            isLoading = false
            this.currentPage = currentPage - 1
            return
        }
        // The warehouse id is read from preferences for each request instead of from the field.
        val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(context)
        if (context != null && activity != null) {
            presenter.getProductsByCatgegoryId(
                "",
                warehouseIdFromPref,
                categoryId,
                currentPage,
                eventLogs,
                requireActivity(),
                requireView().findViewById<RelativeLayout>(R.id.rllDynamicFragment)
            )
        }
    }


    /**
     * Only the adapter for the current mode is told; posting with zero delay runs the call after
     * the current work on this thread, including the adapter updates just made.
     */
    private fun stopShimmer(){
        if(showGrid){
            Handler().postDelayed({
                productsAdapter.stopShimmer()
            }, 0)
        }else{
            Handler().postDelayed({
                productsListViewAdapter.stopShimmer()
            }, 0)
        }
    }

    private fun initListener() {

        // The refresh listener is attached only if the view exists when this runs.
        view?.findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicItems)?.let {
            it.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(context)

                    if (context != null
                        && activity != null && presenter != null
                    ) {
                        // Pull to refresh always asks for page 1, so the response goes through the
                        // first-page branch and replaces the list; paging starts again from there.
                        currentPage = pageStart
                        isLastPage = false
                        isLoading = false
                        presenter.getProductsByCatgegoryId(
                            "",
                            warehouseIdFromPref,
                            categoryId,
                            1,
                            eventLogs,
                            requireActivity(),
                            requireView().findViewById<RelativeLayout>(R.id.rllDynamicFragment)
                        )
                    }
                }
            })
        }
    }

    /**
     * Builds a new fragment instead of configuring this one; the category id comes from the
     * subcategory at position, or is 0 when the list or that entry's id is null.
     */
    fun newInstance(
        context: Context,
        position: Int,
        subcategories: List<SubCategory>?,
        toShowGrid: Boolean
    ): Fragment {
        val f = DynamicFragment()

        val id = subcategories?.get(position)?.id ?: 0

        val args = Bundle()
        args.putInt("categoryId", id)
        args.putInt("tabPos", position)
        f.arguments = args
        return f
    }

    /**
     * Rebuilds the managers and adapters, then refills the chosen adapter from productList.
     */
    fun setToShowGrid(bool: Boolean) {
        showGrid = bool
        initRecyclerView()

        if (showGrid){
            setGridAdapter()
        }else{
            // List mode paints the recycler and the root layout white; switching back to grid does
            // not reset these colours.
            context?.getColor(R.color.white)
                ?.let { rcvDynamicItems?.setBackgroundColor(it) }
            context?.getColor(R.color.white)
                ?.let { view?.findViewById<RelativeLayout>(R.id.rllDynamicFragment)?.setBackgroundColor(it) }
            setListAdapter()
        }
    }

    private fun setListAdapter() {
        // The copy is taken before clearAll, so the items to add do not depend on any list the
        // adapter empties.
        val tempList: MutableList<Products> = mutableListOf()
        tempList.addAll(productList)
        productsListViewAdapter.currency = currency
        productsListViewAdapter.clearAll()
        productsListViewAdapter.addAll(tempList)
        productsListViewAdapter.notifyDataSetChanged()
        stopShimmer()
    }

    private fun setGridAdapter() {
        val tempList: MutableList<Products> = mutableListOf()
        tempList.addAll(productList)
        productsAdapter.currency = currency
        productsAdapter.clearAll()
        productsAdapter.addAll(tempList)
        productsAdapter.notifyDataSetChanged()
        stopShimmer()
    }

    /**
     * Replaces the first page: productList is emptied, initRecyclerView builds new adapters, then
     * productList and the adapter on screen receive the new items.
     */
    private fun setAdapter(productList: List<Products>) {
        val tempProductList: MutableList<Products> = mutableListOf()
        this.productList.clear()
        tempProductList.addAll(productList)

        initRecyclerView()

        this.productList.addAll(tempProductList)

        // Each first-page load adds an entry, so every refresh adds to tabProdList.
        tabProdList.add(TabProductModel(tabPos, productList))
        if(showGrid){
            productsAdapter.currency = currency
            productsAdapter.clearAll()
            productsAdapter.addAll(productList)
            productsAdapter.notifyDataSetChanged()
        }else{
            productsListViewAdapter.currency = currency
            productsListViewAdapter.clearAll()
            productsListViewAdapter.addAll(productList)
            productsListViewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Later pages go only to the adapter on screen; an empty or null page adds nothing to
     * tabProdList.
     */
    private fun setMoreData(productList: List<Products>?) {
        productList?.let {
            if(it.isNotEmpty()){
                tabProdList?.add(TabProductModel(tabPos, it))
            }
        }

        if(showGrid){
            productsAdapter.addAll(productList)
            productsAdapter.notifyDataSetChanged()
        }else{
            productsListViewAdapter.addAll(productList)
            productsListViewAdapter.notifyDataSetChanged()
        }

    }


    /**
     * Looks up the recycler inside mainView, the layout kept by onCreateView.
     */
    private fun initViews() {
        rcvDynamicItems = mainView?.findViewById(R.id.rcvDynamicItemsView)
    }

    /**
     * Null until initViews runs; every use goes through a safe call.
     */
    private var rcvDynamicItems: RecyclerView? = null
}
