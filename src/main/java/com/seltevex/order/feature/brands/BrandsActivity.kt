/*
 * Shows one brand's products in a pull-to-refresh list and lets each row add, edit or remove its
 * product in the cart through the presenter. It also opens a product detail fragment inside a
 * bottom sheet. Presenter callbacks write into two shared lists. brandProducts backs the adapter,
 * so every row position indexes into it. cartProductList mirrors the server cart, so cart line ids
 * can be looked up by product id. Collapsing the sheet clears the fragment back stack, refreshes
 * the cart badge and reloads the brand list, so row quantities changed in the detail view show up
 * in the list.
 */
package com.seltevex.order.feature.brands

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_see_all.*

class BrandsActivity : BaseActivity<BrandsView, BrandsPresenter>(), BrandsView,
    OnAddToCartClickListener, OnCartUpdateListener, OnCartProductDeleteListener, OnItemClick,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    // Falls back to 1 when the intent has no extra; the same id is reused for the first load, pull
    // to refresh and every reload after the sheet closes.
    var brandId: Int = 1
    // The adapter receives this list by reference, so rows change only by clearing or refilling it
    // in place and then notifying the adapter.
    var brandProducts: MutableList<Products> = arrayListOf()
    lateinit var listAdapter: ProductsListViewAdapter
    var eventLogs = EventLogs()
    // Holds the cart lines from the last cart response; onCartUpdate and onCartProductDelete scan
    // it to turn a product id into a cart line id.
    var cartProductList: MutableList<CartProduct> = arrayListOf()
    // This and the fields below hold per-product sheet state and are reset each time
    // expandBottomSheet runs.
    var expandedProductPos: Int = 0
    var isAlwaysAvailable = false
    var productStock = 0
    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    var cartProductId: Int = 0
    var productPrice: Double = 0.0
    var productQuantityInCart: String = ""
    // Set to true by any cart change callback and cleared whenever the sheet opens for a product.
    var cartUpdated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_all)
        // Replaces the field's initial instance with the shared one before any presenter call
        // receives it.
        eventLogs = EventLogs.getInstance()
        // Starts the product request before the list and the bottom sheet are set up.
        getBrandIdFromIntent()
        initRecyclerView()
        initBottomSheet()
        initListener()
    }

    private fun getBrandIdFromIntent() {
        // A missing intent and a missing extra both yield 1.
        brandId = intent?.getIntExtra("brandId", 1) ?: 1
        initToolbar(intent?.getStringExtra("brandTitle"))
        getBrandProductFromApi(brandId)
    }

    private fun getBrandProductFromApi(brandId: Int?) {
        presenter.getBrandProductsFromApi(
            1,
            brandId ?: 1,
            eventLogs,
            this,
            cnlBrands
        )
    }

    override fun createPresenter(): BrandsPresenter {
        return BrandsPresenter(this)
    }

    override fun showSkeletonLoading() {
        sflFav?.viewVisible()
        srlSwipwAllCatProducts?.viewGone()
    }

    override fun hideSkeletonLoading() {
        sflFav?.viewGone()
        srlSwipwAllCatProducts?.viewVisible()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the cart on every resume, so the badge is updated each time the activity
        // returns to the foreground.
        getCartCountFromPreference()
    }

    override fun showBrandProductsInView(
        productResponse: ProductResponse?,
        productList: List<Products>?,
        page: Int,
        cartResp: CartResponse
    ) {
        // The local cart is replaced only when the response has at least one line; a null or empty
        // cart leaves the previous entries in place.
        cartResp.cartProducts?.let { cartProductList1 ->
            if (cartProductList1.isNotEmpty()) {
                cartProductList.clear()
                cartProductList.addAll(cartProductList1)
            }
        }
        // Stops the pull-to-refresh spinner once data arrives.
        if (srlSwipwAllCatProducts?.isRefreshing == true) {
            srlSwipwAllCatProducts?.isRefreshing = false
        }
        productResponse?.meta?.pagination?.totalPages?.let { tPage ->
            productResponse.meta?.pagination?.perPage?.let { itemsPerPage -> }
        }

        val products = productResponse?.data
        // Non-empty data replaces the whole list. Null or empty data hides the list and shows the
        // empty text, but leaves brandProducts unchanged.
        if (!products.isNullOrEmpty()) {
            srlSwipwAllCatProducts?.viewVisible()
            txvNoProducts?.viewGone()
            brandProducts.clear()
            brandProducts.addAll(products)
            listAdapter.notifyDataSetChanged()
        } else {
            sflFav?.viewGone()
            srlSwipwAllCatProducts?.viewGone()
            txvNoProducts?.viewVisible()
        }
    }

    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {
        cartUpdated = true
        cartProductList.size.let { totalCartProducts ->
            for (i in 0 until totalCartProducts) {
                // Matches on the cart line id, not the product id, and stores the new quantity as
                // a string on the selected unit.
                if (cartProduct?.id == cartProductList[i].id) {
                    cartProductList[i].selectedUnit?.cartQuantity =
                        cartProduct?.quantity.toString()
                }
            }
        }
    }

    override fun showUpdateBtns(
        addToCartResp: CartProduct,
        productId: Int,
        position: Int,
        cartResponse: CartResponse?
    ) {
        cartUpdated = true
        // Unlike the other handlers, this clears the list before checking the response, so a null
        // or empty cart empties the local copy.
        cartProductList.clear()
        cartResponse?.cartProducts?.toMutableList()?.let { cartProductsList ->
            if (cartProductsList.isNotEmpty()) {
                cartProductList.addAll(cartProductsList)
            }
        }
        // The row keeps its cart quantity as a string; position must be a valid index into
        // brandProducts.
        brandProducts[position].cartQuantity = addToCartResp.quantity.toString()
        listAdapter.notifyItemChanged(position)
        // Sets the badge at once from the response size, then asks the presenter for the cart
        // again.
        findViewById<TextView>(R.id.cart_badge)?.text = cartResponse?.cartProducts?.size.toString()
        getCartCountFromPreference()
    }

    override fun hideUpdateViewAndShowAddView(
        cartResponse: CartResponse?,
        position: Int
    ) {
        cartResponse?.cartProducts?.toMutableList()?.let {
            if (it.isNotEmpty()) {
                cartProductList.clear()
                cartProductList.addAll(it)
            }
        }
        // An empty quantity string marks the row as not in the cart.
        brandProducts[position].cartQuantity = ""
        listAdapter.notifyDataSetChanged()
        getCartCountFromPreference()
    }

    override fun showCartItemCount(size: Int?) {
        findViewById<TextView>(R.id.cart_badge)?.text = size.toString()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        val menuCart = menu?.findItem(R.id.cart)
        // A menu item with a custom action view does not reach onOptionsItemSelected on its own,
        // so clicks on the action view are forwarded by hand.
        menuCart?.let { cartItem ->
            cartItem.actionView?.setOnClickListener {
                onOptionsItemSelected(cartItem)
            }
        }
        val menuSearch = menu?.findItem(R.id.action_search)
        menuSearch?.let { searchItem ->
            searchItem.actionView?.setOnClickListener {
                onOptionsItemSelected(searchItem)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_search -> startActivity(Intent(this, SearchActivity::class.java))
            R.id.cart -> {
                startActivityForResult(Intent(this, OrderActivity::class.java), 1221)
            }
        }
        // Always returns the base class result, even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // While the sheet is expanded, zero or one back-stack entries pop and collapse the sheet;
        // with more entries only one is popped, so nested screens unwind one at a time. Other
        // sheet states, such as dragging or settling, ignore back.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            when (val backStackEntryCount = supportFragmentManager.backStackEntryCount) {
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
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            super.onBackPressed()
        }
    }

    override fun onAddToCartClick(position: Int) {
        val productId = brandProducts[position].id
        // Only the first unit price entry is used for the unit id, availability and stock.
        val unitId = brandProducts[position].unitPrice?.get(0)?.id
        val isAlwaysAvailable = brandProducts[position].unitPrice?.get(0)?.alwaysAvailable ?: false
        val stock = brandProducts[position].unitPrice?.get(0)?.stock ?: 0
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        presenter.addProductToCart(
            productId ?: 0, unitId
                ?: 0, "1", "from app", warehouseId, isAlwaysAvailable, stock, position,
            eventLogs, this, cnlBrands
        )
    }

    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int) {
        val productId = brandProducts[position].id
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        var cartId = 0
        // If several cart lines hold the product, the last match wins; cartId stays 0 when the
        // product is not in the cart.
        for (i in 0 until cartProductList.size) {
            if (cartProductList[i].product?.id == productId)
                cartId = cartProductList[i].id ?: 0
        }
        // Availability and stock are set on the activity fields from the row being edited, using
        // its first unit price entry; the previous quantity and position are passed so the row
        // can be reset when the update fails.
        isAlwaysAvailable = brandProducts[position].unitPrice?.getOrNull(0)?.alwaysAvailable ?: false
        productStock = brandProducts[position].unitPrice?.getOrNull(0)?.stock ?: 0
        presenter.updateCart(
            warehouseId,
            cartId,
            quantity.toString(),
            "edit from app",
            isAlwaysAvailable,
            productStock,
            -1,
            eventLogs, this, cnlBrands,
            previousQuantity,
            position
        )
    }

    override fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int) {
        // Rolls the row's shown quantity back to what it was before the failed update.
        listAdapter.setQuantityIfUpdateError(previousQuantity, position)
    }

    override fun onCartProductDelete(position: Int, productId: Int) {
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        var cartProductId = 0
        for (i in 0 until cartProductList.size) {
            val productSearched = cartProductList[i].product?.id
            // Cart lines with a null product id are skipped; as in onCartUpdate, the last match
            // wins and 0 means not found.
            if (productSearched != null && productSearched == productId) {
                cartProductId = cartProductList[i].id ?: 0
            }
        }
        presenter.deleteCartProduct(
            cartProductId,
            warehouseId,
            position,
            eventLogs,
            this,
            cnlBrands
        )
    }

    override fun disableDeleteBtn(position: Int) {
        // The presenter toggles the row's delete button through this method and enableDeleteBtn.
        listAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        listAdapter.enableDeleteBtn(position, true)
    }

    override fun onItemClick(position: Int) {
        showProductDetails(brandProducts[position], position)
    }


    override fun showErrorDialog(errorMsg: String?) {

    }

    override fun onClick(view: View?) {
        when (view) {
            // Only the dimming overlay is handled: tapping it closes the sheet.
            viewTransparentLayout -> {
                collapseBottomSheet()
            }
        }
    }

    override fun onRefresh() {
        // Reloads the whole brand list; showBrandProductsInView clears the spinner when the data
        // arrives.
        getBrandProductFromApi(brandId)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvAppCatHomeProducts?.layoutManager = layoutManager
        // The activity is passed as every row listener, so add, update, delete and item clicks all
        // come back to this class.
        listAdapter = ProductsListViewAdapter(
            this,
            brandProducts, this, this, this, this, true
        )
        rcvAppCatHomeProducts?.adapter = listAdapter
    }

    private fun initToolbar(brandTitle: String?) {
        setSupportActionBar(toolBar)
        title = brandTitle
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun initListener() {
        srlSwipwAllCatProducts?.setOnRefreshListener(this)
        viewTransparentLayout?.setOnClickListener(this)
    }

    private fun getCartCountFromPreference() {
        presenter.getCartFromApiOrDb(getWarehouseId())
    }

    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(this)
    }

    fun collapseBottomSheet() {
        // Clears detail fragments first, then refreshes the badge, collapses the sheet and reloads
        // the list so rows show quantities changed in the detail view.
        popAllFragmentsFromBackStack()
        getCartCountFromPreference()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        updateQuantityCountInList()
    }

    private fun popAllFragmentsFromBackStack() {
        supportFragmentManager.backStackEntryCount.let {
            // Queues one pop for each entry counted at call time.
            for (i in 0 until it) supportFragmentManager.popBackStack()
        }
    }

    private fun updateQuantityCountInList() {
        getBrandProductFromApi(brandId)
    }

    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The overlay fades in with the slide offset, capped at 0.5: offset 0.3 gives
                // alpha 0.3, offset 0.8 gives 0.5.
                if (slideOffset < 0.5)
                    viewTransparentLayout?.alpha = slideOffset
                else
                    viewTransparentLayout?.alpha = 0.5f
                viewTransparentLayout?.viewVisible()
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Reads the behavior's current state rather than newState. Reaching collapsed also
                // refreshes the badge and clears fragments, like collapseBottomSheet but without
                // reloading the list.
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

    fun showProductDetails(product: Products?, productPost: Int) {
        expandBottomSheet(product, productPost)
    }

    private fun expandBottomSheet(product: Products?, productPost: Int) {
        // Resets the per-product fields so values from the previously opened product do not carry
        // over.
        expandedProductPos = productPost
        productQuantityInCart = ""
        productPrice = 0.0
        cartProductId = 0
        cartUpdated = false
        // Expands only from the collapsed state; any other state is left as is.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        if (product == null)
            // A null product, or a product with a null id, opens the fragment with id 1.
            showFragment(null, 1)
        else
            showFragment(product, product.id ?: 1)
    }

    fun showFragment(
        product: Products?,
        productId: Int
    ) {
        val fragment = ProductDetailFragment()
        val bundle = Bundle()
        // The fragment receives the id, the whole product as a parcel, and the name of this host
        // activity.
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", product)
        bundle.putString("fromActivity", "BrandsActivity")
        fragment.arguments = bundle
        Router.attachFragment(
            this, R.id.frlContainer, fragment, "productDetailFragment", true
        )
    }

    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        // Uses a default text when the message is null, and reloads the app only after the user
        // taps OK.
        CustomDialog.showMessagePop(this, errorMsg ?: "Something went wrong.", object :
            DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }
}
