/*
 * Shows the user's favourite products in a paged RecyclerView, and lets each row add to the cart,
 * change or delete its cart quantity, or drop the favourite. The presenter does the requests and
 * calls back into the FavouriteView methods here, which update favoriteProductList,
 * cartProductList and the FavoriteListAdapter. Page one is requested on resume, on
 * swipe-to-refresh and after a favourite is removed, through getFavoritesFromApi, which first
 * resets the paging flags. Later pages come from the scroll listener, which moves currentPage
 * forward and asks for the next page after a delay. Row actions find cart ids by matching product
 * ids in cartProductList, so that list must hold the latest cart response before they run.
 */
package com.seltevex.order.feature.favourite

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.FavoriteGridAdapter
import com.seltevex.order.feature.shared.adapter.FavoriteListAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnAddToCartClickListener
import com.seltevex.order.feature.shared.listener.OnCartProductDeleteListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnFavAddRemoveListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Acts as its own view for the presenter and as the listener for refresh, clicks and every adapter
 * row callback.
 */
class FavouriteFragment :
    BaseFragment<FavouriteView, FavouritePresenter>(),
    FavouriteView,
    View.OnClickListener,
    OnAddToCartClickListener, OnCartUpdateListener,
    OnCartProductDeleteListener, OnFavAddRemoveListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var myView: View
    /**
     * Page count from the first-page response; the scroll listener reads it, and it decides
     * whether the loading footer is added.
     */
    private var totalPages = 1
    /**
     * The same list object is handed to the FavoriteListAdapter constructor, and row positions
     * from adapter callbacks index into it.
     */
    private var favoriteProductList: MutableList<AddToFavoriteResponse> = ArrayList()
    private val pageStart = 1
    /**
     * Set when the scroll listener asks for a page and cleared when that page arrives, so a scroll
     * cannot ask for another page meanwhile.
     */
    private var isLoading = false
    private var isLastPage = false
    /**
     * Stays 1 until a response gives the server's page size; the scroll listener reads it.
     */
    private var perPage = 1
    private lateinit var favoriteListAdapter: FavoriteListAdapter
    private var favoriteGridAdapter: FavoriteGridAdapter? = null
    /**
     * Public flag; onResume reloads page one when either this or toRefreshFavAfterCartChange is
     * true.
     */
    var toRefreshFav = true
    var cartUpdated = false
    var toRefreshFavAfterCartChange = true
    /**
     * Sent with the page-one request; it becomes false once a list has arrived, so later reloads
     * send false.
     */
    var toShowLoading = true
    private var currentPage = 1
    /**
     * Copy of the cart from the latest response; it is used only to look up a cart id from a
     * product id.
     */
    var cartProductList = mutableListOf<CartProduct>()
    var toShowGrid = true
    /**
     * Default currency, replaced by the config response's currency whenever it is not null.
     */
    var currency = "NRs"
    var eventLogs = EventLogs()

    /**
     * onViewCreated still runs each time the fragment returns, so the reused view gets a new
     * adapter and another scroll listener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated only once and reused when the fragment comes back
        if (!::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_favourite, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // Replaced with the shared instance before any presenter call passes it on.
        eventLogs = EventLogs.getInstance()
        initRecyclerView()
        initListener()
    }

    override fun createPresenter(): FavouritePresenter {
        return FavouritePresenter(requireContext())
    }

    /**
     * These four callbacks enable or disable one row's add or delete button, by adapter position.
     */
    override fun disableAddBtn(position: Int) {
        favoriteListAdapter.enableBtn(position, false)
    }

    override fun enableAddBtn(position: Int) {
        favoriteListAdapter.enableBtn(position, true)
    }

    override fun disableDeleteBtn(position: Int) {
        favoriteListAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        favoriteListAdapter.enableDeleteBtn(position, true)
    }

    /**
     * The shimmer skeleton and the main layout are swapped; hideSkeletonLoading reverses this and
     * also stops the pull-to-refresh spinner.
     */
    override fun showSkeletonLoading() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflFav)?.viewVisible()
        requireView().findViewById<RelativeLayout>(R.id.rllFavMain)?.viewGone()
    }

    override fun hideSkeletonLoading() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshFavourite)?.isRefreshing == true) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshFavourite)?.isRefreshing = false
        }
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflFav)?.viewGone()
        requireView().findViewById<RelativeLayout>(R.id.rllFavMain)?.viewVisible()
    }

    /**
     * Handles the page-one result: sets the currency, refreshes the cart copy, then shows the
     * rows, the no-favourites layout, or leaves paging to the footer.
     */
    override fun showFavoriteListInView(
        favItemsList: List<AddToFavoriteResponse>?,
        totalPages: Int?, perPage: Int?,
        cartResp: CartResponse, configResp: ConfigResponse
    ) {
        toShowLoading = false

        currency = configResp.currency ?: "NRs"

        hideRefreshLoading()
        favoriteListAdapter.currency = currency
        // A null or empty cart keeps the previous cartProductList, so cart ids from an earlier
        // response remain in use.
        if (cartResp.cartProducts.isNullOrEmpty().not()) {
            cartProductList.clear()
            cartProductList.addAll(cartResp.cartProducts!!)
        }
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshFavourite)?.isRefreshing == true) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshFavourite)?.isRefreshing = false
        }
        if (favItemsList.isNullOrEmpty().not()) {
            requireView().findViewById<RelativeLayout>(R.id.rllNoData)?.viewGone()
            requireView().findViewById<RecyclerView>(R.id.rcvFavorite)?.viewVisible()
            requireView().findViewById<RelativeLayout>(R.id.rllNoFav)?.viewGone()

            // When totalPages is null the recycler is shown but setAdapter is not called, so the
            // adapter keeps its earlier rows.
            totalPages?.let {
                this.totalPages = it
                this.perPage = perPage ?: 1
                setAdapter(favItemsList!!)
                // currentPage is 1 here after getFavoritesFromApi; with 3 pages a footer is added
                // for scrolling, with 1 page isLastPage becomes true.
                if (currentPage < totalPages) {
                    favoriteListAdapter.addLoadingFooter()
                } else {
                    isLastPage = true
                }
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcvFavorite)?.viewGone()
            requireView().findViewById<RelativeLayout>(R.id.rllNoData)?.viewGone()
            requireView().findViewById<RelativeLayout>(R.id.rllNoFav)?.viewVisible()

        }
    }

    /**
     * Appends a later page. The footer is removed first so it stays after the new rows, and the
     * page limit is the totalPages field from page one, not the parameter. With a null or empty
     * page no flag changes.
     */
    override fun showMoreFavoriteListInView(
        favListWithQuantity: List<AddToFavoriteResponse>?, totalPages: Int?,
        perPage: Int?, cartResp: CartResponse, configResp: ConfigResponse
    ) {
        currency = configResp.currency ?: "NRs"
        if (favListWithQuantity.isNullOrEmpty().not()) {
            favoriteListAdapter.currency = currency
            favoriteListAdapter.removeLoadingFooter()
            isLoading = false
            setMoreData(favListWithQuantity!!)
            // With totalPages 3, page 2 adds the footer back; page 3 marks the last page.
            if (currentPage < this.totalPages) {
                favoriteListAdapter.addLoadingFooter()
            } else {
                isLastPage = true
                favoriteListAdapter.removeLoadingFooter()
            }
        }
    }

    /**
     * Scans the whole cart copy; the last match wins, and with no match cartId stays 0.
     */
    override fun onCartProductDelete(position: Int, productId: Int) {
        var cartId = 0
        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id == productId) {
                cartId = cartProductList[i].id ?: 0
            }
        }
        // When the fragment has no activity, no request is sent.
        activity?.let { presenter.deleteCartProduct(cartId, getWarehouseIdFromPref(), position, eventLogs, it, requireView().findViewById(R.id.rllCartView)) }
    }

    /**
     * The error text is shown in the no-data layout, and both the list and the no-favourites
     * layout are hidden.
     */
    override fun showErrorMsgInView(errorMsg: String?) {
        requireView().findViewById<TextView>(R.id.txvNoData)?.text = errorMsg
        requireView().findViewById<RecyclerView>(R.id.rcvFavorite)?.viewGone()
        requireView().findViewById<RelativeLayout>(R.id.rllNoFav)?.viewGone()
        requireView().findViewById<RelativeLayout>(R.id.rllNoData)?.viewVisible()
    }

    /**
     * Only toRefreshFavAfterCartChange is cleared here; toRefreshFav keeps its value.
     */
    override fun onResume() {
        super.onResume()
        if (toRefreshFavAfterCartChange || toRefreshFav) {
            getFavoritesFromApi()
            toRefreshFavAfterCartChange = false
        }
    }

    fun hideRefreshLoading() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshFavourite)?.isRefreshing == true) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshFavourite)?.isRefreshing = false
        }
    }

    /**
     * Resets currentPage and both flags before asking for page one, so a delayed page request from
     * the scroll listener sees the change and stops.
     */
    fun getFavoritesFromApi() {
        currentPage = 1
        isLastPage = false
        isLoading = false
        activity?.let { presenter?.getFavFromApiOrDb(1, getWarehouseIdFromPref(), toShowLoading, eventLogs, it, requireView().findViewById(R.id.rllCartView)) }
    }

    /**
     * Called from onViewCreated, setAdapter and switchGridAndList. Each call builds new layout
     * managers and a new adapter over favoriteProductList, and adds a scroll listener bound to the
     * linear manager; gridLayoutManager is created but not attached here.
     */
    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        gridLayoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
        initAdapter()
        setRecyclerAdapters()
        requireView().findViewById<RecyclerView>(R.id.rcvFavorite).addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            // The listener reads the fragment's fields on each call, so it always sees the latest
            // paging state.
            override fun getTotalPageCount(): Int {
                return totalPages
            }

            override fun getPerPageCount(): Int {
                return perPage
            }

            override fun isLastPage(): Boolean {
                return this@FavouriteFragment.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@FavouriteFragment.isLoading
            }


            // isLoading is set first so that more scrolling during the 1500 ms delay does not ask
            // for pages again.
            override fun loadMoreItems() {
                this@FavouriteFragment.isLoading = true

                currentPage++
                val requestedPage = currentPage
                Handler().postDelayed({
                    // A reload of page one meanwhile restarted the paging, so this page is not asked.
                    if (currentPage != requestedPage) return@postDelayed
                    if (this@FavouriteFragment.view != null) {
                        loadMoreFavProducts()
                    } else {
                        // Without a view the page number and flag go back, so the next scroll asks
                        // for the same page.
                        currentPage--
                        this@FavouriteFragment.isLoading = false
                    }
                }, 1500)
            }

            // The fab hooks do nothing, and isFabSeen always reports false.
            override fun showFabIcon() {
            }

            override fun hideFabIcon() {
            }

            override fun isFabSeen(): Boolean {
                return false
            }

        })
    }

    override fun onClick(view: View?) {
        when (view) {
            requireView().findViewById<ImageView>(R.id.imvSwitchGridList) -> {
            }
        }
    }

    /**
     * After an add-to-cart success, the cart copy and the row's cartQuantity are replaced, only
     * that row is rebound, and MainActivity is asked to refresh its cart.
     */
    override fun showUpdateBtns(
        addToCartResp: CartProduct, productId: Int,
        position: Int, cartResponse: CartResponse?
    ) {
        cartUpdated = true

        // Unlike showFavoriteListInView, the copy is cleared even when the response has no cart
        // products, which leaves it empty.
        cartProductList.clear()
        if (cartResponse?.cartProducts.isNullOrEmpty().not())
            cartProductList.addAll(cartResponse?.cartProducts!!)
        favoriteProductList[position].product?.cartQuantity = addToCartResp.quantity.toString()

        favoriteListAdapter.notifyItemChanged(position)
        (activity as? MainActivity)?.getCartFromApi("favFragment","getFromDb")
    }

    /**
     * Sets the new quantity on the selectedUnit of each cart entry whose id matches; no row is
     * rebound.
     */
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {

        cartUpdated = true
        for (i in 0 until cartProductList.size) {
            if (cartProduct?.id == cartProductList[i].id) {
                cartProductList[i].selectedUnit?.cartQuantity = cartProduct?.quantity.toString()
            }
        }
    }

    /**
     * The first unitPrice entry supplies the price id, the availability flag and the stock;
     * missing values become 0 or false, and the quantity sent is "1".
     */
    override fun onAddToCartClick(position: Int) {

        val productId = favoriteProductList[position].product?.id
        val unitPriceId = favoriteProductList[position].product?.unitPrice?.get(0)?.id ?: 0
        val alwaysAvailable = favoriteProductList[position].product?.unitPrice?.get(0)?.alwaysAvailable ?: false
        val stock = favoriteProductList[position].product?.unitPrice?.get(0)?.stock ?: 0

        activity?.let { presenter.addProductToCart(productId ?: 0, unitPriceId, "1", "from app", getWarehouseIdFromPref(), alwaysAvailable, stock, position, eventLogs, it, requireView().findViewById(R.id.rllCartView)) }
    }

    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        CustomDialog.showMessagePop(context, errorMsg ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }

    /**
     * Hands the product id, the list, the new quantity as a string and the previous quantity to
     * the presenter.
     */
    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int) {
        val productId = favoriteProductList[position].product?.id ?: 0
        presenter.getProductFromProductId(productId, favoriteProductList, quantity.toString(), previousQuantity, position)
    }

    /**
     * Resets the same flags as getFavoritesFromApi, then reloads page one.
     */
    override fun onRefresh() {
        isLastPage = false
        isLoading = false
        currentPage = 1
        getFavoritesFromApi()
    }

    /**
     * The cart id is found by product id as in onCartProductDelete; it is 0 when the product is
     * not in the cart copy.
     */
    override fun updateCartWithReqdValues(
        product: Products,
        quantity: String, previousQuantity: Int, position: Int
    ) {
        val productId = product.id
        val alwaysAvailable = product.unitPrice?.get(0)?.alwaysAvailable ?: false
        val stock = product.unitPrice?.get(0)?.stock ?: 0
        var cartId = 0

        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id == productId) {
                cartId = cartProductList[i].id ?: 0
            }
        }
        activity?.let { presenter.updateCart(getWarehouseIdFromPref(), cartId, quantity, "edit from app", alwaysAvailable, stock, previousQuantity, position, eventLogs, it, requireView().findViewById(R.id.rllCartView)) }
    }

    /**
     * Puts the earlier quantity back on the row when a cart update fails.
     */
    override fun showPreviousQntyIfUpdateError(previousQuantity: Int, position: Int) {
        favoriteListAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    /**
     * The cart copy is replaced only when the response has products; the row's cartQuantity
     * becomes an empty string and all rows are rebound.
     */
    override fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int) {
        if (cartResponse?.cartProducts.isNullOrEmpty().not()) {
            cartProductList.clear()
            cartProductList.addAll(cartResponse?.cartProducts!!)
        }
        favoriteProductList[position].product?.cartQuantity = ""
        favoriteListAdapter.notifyDataSetChanged()
        (activity as? MainActivity)?.getCartFromApi("favFragment","getFromDb")
    }

    /**
     * Sends the favourite record's own id, not the product id, with 0 when it is missing.
     */
    override fun addOrRemoveFav(position: Int) {
        val favoriteId = favoriteProductList[position].id ?: 0
        activity?.let { presenter.deleteFav(favoriteId, position, eventLogs, it, requireView().findViewById(R.id.rllCartView)) }
    }


    /**
     * Instead of removing one row, page one is reloaded and the paging starts again.
     */
    override fun removeItemFromFav(position: Int) {
        getFavoritesFromApi()
    }

    /**
     * The toast appears 1200 ms after the call.
     */
    override fun showSuccessToastAfterDelay() {
        Handler().postDelayed({ showFavRemoveToast() }, 1200)
    }

    fun showFavRemoveToast() {
        Toast.makeText(context, R.string.removed_from_fav_successfully, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets the row's quantity string directly and rebinds all rows.
     */
    fun updateQuantity(quantity: String, position: Int) {
        favoriteProductList[position].product?.cartQuantity = quantity
        favoriteListAdapter.notifyDataSetChanged()
    }

    override fun changeFavIconColorToFavColor() {
    }

    override fun changeFavIconColorGrey() {
    }

    /**
     * The fragment handles both the swipe refresh and the grid/list toggle click.
     */
    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshFavourite)?.setOnRefreshListener(this)
        requireView().findViewById<ImageView>(R.id.imvSwitchGridList)?.setOnClickListener(this)
    }

    /**
     * Marks the product as not a favourite but keeps its row in the list.
     */
    fun removeFavFromList(favExxpandPos: Int) {
        favoriteProductList[favExxpandPos].product?.isFavorite = false
        favoriteListAdapter.notifyDataSetChanged()
    }

    /**
     * Asks for currentPage with a page size of 15; the scroll listener uses the server's perPage
     * instead.
     */
    fun loadMoreFavProducts() {
        activity?.let { presenter.loadMoreFavProducts(getWarehouseIdFromPref(), 15, currentPage, eventLogs, it, requireView().findViewById(R.id.rllCartView)) }
    }

    /**
     * Flips toShowGrid, rebuilds the adapter through initRecyclerView, then sets the background
     * and icon: the list icon in grid mode, the grid icon in list mode.
     */
    private fun switchGridAndList() {

        toShowGrid = !toShowGrid
        initRecyclerView()
        if (toShowGrid) {
            context?.let { requireView().findViewById<RecyclerView>(R.id.rcvFavorite)?.setBackgroundColor(it.getColor(R.color.recyclerViewbgProducts)) }
            requireView().findViewById<ImageView>(R.id.imvSwitchGridList)?.setImageDrawable(context?.getDrawable(R.drawable.ic_list_view))
            setGridAdapter()
        } else {
            context?.let { requireView().findViewById<RecyclerView>(R.id.rcvFavorite)?.setBackgroundColor(it.getColor(R.color.white)) }
            requireView().findViewById<ImageView>(R.id.imvSwitchGridList)?.setImageDrawable(context?.getDrawable(R.drawable.ic_grid_view))
            setListAdapter()
        }
    }

    /**
     * A copy is taken before clearAll, so the rows survive even if the adapter holds the same list
     * that was given to its constructor.
     */
    private fun setListAdapter() {
        val tempListForFav = ArrayList<AddToFavoriteResponse>()
        tempListForFav.addAll(favoriteProductList)

        favoriteListAdapter.clearAll()
        favoriteListAdapter.addAll(tempListForFav)
        favoriteListAdapter.notifyDataSetChanged()
    }

    private fun setGridAdapter() {
        val tempListForFav = ArrayList<AddToFavoriteResponse>()
        tempListForFav.addAll(favoriteProductList)
    }

    /**
     * Empties favoriteProductList before initRecyclerView builds the new adapter over it, then
     * refills it from the copy and fills the adapter from favList.
     */
    fun setAdapter(favList: List<AddToFavoriteResponse>) {
        val tempListForFav = ArrayList<AddToFavoriteResponse>()
        favoriteProductList.clear()
        tempListForFav.addAll(favList)
        initRecyclerView()
        favoriteProductList.addAll(tempListForFav)
        favoriteListAdapter.clearAll()
        favoriteListAdapter.addAll(favList)
        favoriteListAdapter.currency = currency
        favoriteListAdapter.notifyDataSetChanged()
    }

    /**
     * Adds rows to the adapter only; favoriteProductList grows only if the adapter shares that
     * list.
     */
    fun setMoreData(favList: List<AddToFavoriteResponse>) {
        favoriteListAdapter.addAll(favList)
        favoriteListAdapter.notifyDataSetChanged()
    }

    /**
     * The fragment is passed four times as the row listeners; a row tap opens product details in
     * MainActivity, with an empty Products when the row has none.
     */
    private fun initAdapter() {
        favoriteListAdapter = FavoriteListAdapter(context, favoriteProductList, this, this,
            this, this, object : OnItemClick {
                override fun onItemClick(position: Int) {
                    val product = favoriteProductList[position].product
                    (activity as? MainActivity)?.showProductDetails(product ?: Products(), position)
                }
            })
    }

    /**
     * Change animations are turned off so notifyItemChanged rebinds a row without a cross-fade;
     * the cast throws if the animator is not a SimpleItemAnimator.
     */
    private fun setRecyclerAdapters() {
        requireView().findViewById<RecyclerView>(R.id.rcvFavorite)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvFavorite)?.adapter = favoriteListAdapter
        (requireView().findViewById<RecyclerView>(R.id.rcvFavorite)?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * The warehouse id sent with every presenter request is read from preferences each time.
     */
    fun getWarehouseIdFromPref(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(context)
    }

}
