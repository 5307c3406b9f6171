/*
 * Shows the shopper's cart as a scrolling list and lets them change quantities, delete lines, open
 * a product detail sheet, and log in or sign up before going to checkout. Work goes out to the
 * presenter (getCartFromApiOrDB, updateCart, deleteCartProduct, doLogin, guestSignUp), which
 * reports back through the OrderView callbacks such as showCartResponseInView and updateCartItem.
 * The activity and CartAdapter share the list in cartReArranged, so it is refilled in place and
 * never reassigned. On leaving, the activity returns RESULT_OK with an isCartChanged flag, or it
 * restarts MainActivity when the stored reload flag is set.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.checkout.CheckoutActivity
import com.seltevex.order.feature.forgotpassword.ForgotPasswordActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.CartAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.CartProductClickListener
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnCartUpdateListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.CartReArrangedModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.SelectedUnit
import com.seltevex.order.feature.staticpage.StaticPageActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.SwipeToDeleteCallback
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.actvity_order.*

class OrderActivity : BaseActivity<OrderView, OrderPresenter>(), OnCartUpdateListener, OnItemClick,
    CartProductClickListener, OrderView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    // Only ever raised to true here, by a cart response marked as changed or by any successful
    // item update. setResultOnBackPressed sends it to the caller as the "isCartChanged" extra.
    var isCartItemChanged: Boolean = false
    lateinit var cartAdapter: CartAdapter
    var TAG: String = "OrderActivity"
    // Flat copy of the products from the last cart response. onCartUpdate looks up product ids by
    // the adapter position it receives, and updateCartItem swaps entries in it by id.
    var cartProductList: MutableList<CartProduct> = arrayListOf<CartProduct>()
    // Replaced by the config currency on each cart response. It is used in the total text, handed
    // to the adapter and passed to checkout.
    var currency: String? = "NRs"
    // Minimum order value from the config, or 0 when the config has none. When Place Order is
    // tapped, the presenter compares it against the order amount.
    var minPrice: Int? = 0
    // This same list instance is handed to CartAdapter in initRecyclerView. Clearing and refilling
    // it keeps the adapter in sync; assigning a new list would leave the adapter on the old one.
    var cartReArranged: MutableList<CartReArrangedModel> = mutableListOf<CartReArrangedModel>()
    // The three sheet behaviors are created in initBottomSheet. Touching any of them before
    // onCreate reaches that call throws, because they are lateinit.
    lateinit var signUpbottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var loginbottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var productDetailSheetBehavior: BottomSheetBehavior<RelativeLayout>
    // Replaced in onCreate by the shared EventLogs instance, which is then passed to each
    // presenter call.
    var eventLogs = EventLogs()
    // Holds the latest cart from the presenter. Readers check ::cartResponse.isInitialized first,
    // because nothing assigns it until the first response or item update arrives.
    lateinit var cartResponse: CartResponse

    // initRecyclerView must run before getCartFromApi, because showCartResponseInView writes to
    // cartAdapter. The initial fetch passes true, and every later reload passes false.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_order)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
        initRecyclerView()
        getCartFromApi(true)
        initBottomSheet()

    }

    override fun createPresenter(): OrderPresenter {
        return OrderPresenter(this)
    }

    // Called by the presenter with a fresh cart. Totals, the alert banner and the campaign banner
    // are updated before the empty check, so they refresh even for an empty cart. The lists are
    // refilled only when products are present.
    override fun showCartResponseInView(
        cartReArranged: List<CartReArrangedModel>,
        configResponse: ConfigResponse,
        isCartChanged: Boolean,
        cartResponse: CartResponse
    ) {
        // A response with isCartChanged false leaves an earlier true in place, so one change
        // anywhere in the session is still reported on exit.
        if (isCartChanged) {
            isCartItemChanged = isCartChanged
        }
        currency = configResponse.currency
        minPrice = configResponse.minimumPrice ?: 0
        this.cartResponse = cartResponse
        // A null or "" message hides the change alert. Any other text is shown in txvCartMsg.
        if (cartResponse.message?.isEmpty() == true || cartResponse.message == null) {
            alert_cart_change?.let { viewGone(it) }
        } else {
            txvCartMsg?.text = cartResponse.message
            alert_cart_change?.let { viewVisible(it) }
        }
        showCampaignMessage(cartResponse)
        updateCartDetailInButton(cartResponse)
        // Only an empty, non-null product list counts as an empty cart. A null list falls through,
        // so the cart layout is shown and no products are added.
        if (cartResponse.cartProducts?.isEmpty() == true) {
            rllCartEmpty?.let { viewVisible(it) }
            rllCartLayout?.let { viewGone(it) }
            return
        }
        rllCartEmpty?.let { viewGone(it) }
        rllCartLayout?.let { viewVisible(it) }

        // Both lists are cleared before refilling, so products from the previous response do not
        // remain.
        cartProductList.clear()
        this.cartReArranged.clear()
        cartAdapter.currency = currency
        cartResponse.cartProducts?.let { cartProductList.addAll(it) }
        this.cartReArranged.addAll(cartReArranged)
        // Setting the adapter again makes the RecyclerView rebind every row from the refilled
        // cartReArranged.
        rcvMyOrder?.adapter = cartAdapter
    }

    override fun showCartFromDb(
        cartResponse: CartResponse,
        configResponse: ConfigResponse,
        isCartChanged: Boolean
    ) {

    }

    // Also stops the swipe-refresh spinner, so one presenter call ends both the initial skeleton
    // and a pull-to-refresh.
    override fun hideSkeletonLoading() {
        sflCart?.let { viewGone(it) }
        if (srlSwipeRefreshOrder?.isRefreshing == true) {
            srlSwipeRefreshOrder?.isRefreshing = false
        }

    }

    // The cart layout is hidden while the skeleton shows. showCartResponseInView makes one of the
    // cart or empty layouts visible again.
    override fun showSkeletonLoading() {
        sflCart?.let { viewVisible(sflCart) }
        rllCartLayout?.let { viewGone(rllCartLayout) }
    }

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun hideProgressBarInBtn() {
        prbGuestSignUp?.let { viewGone(prbGuestSignUp) }
    }

    override fun showProgressBarInBtn() {
        prbGuestSignUp?.let { viewVisible(prbGuestSignUp) }
    }

    override fun hideLoginProgressLoading() {
        prbGuestLogin?.let { viewGone(prbGuestLogin) }
    }

    override fun showLoginProgressLoading() {
        prbGuestLogin?.let { viewVisible(prbGuestLogin) }

    }

    // The toolbar Up arrow follows the same exit path as back with no sheet open. It either
    // restarts MainActivity and clears the reload flag, or returns the result and finishes.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (PreferenceUtils.toReloadApp(this)) {
                reloadAppDirectToMain()
                PreferenceUtils.saveToReloadAPp(false, this)
            } else {
                setResultOnBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Back closes the first expanded sheet, checked in order: sign up, login, product detail. It
    // leaves the screen only when none of them is expanded.
    override fun onBackPressed() {

        if (signUpbottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapseSignUpBottomSheet()
        } else if (loginbottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapseLoginBottomSheet()
        } else if (productDetailSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            // With 0 or 1 back-stack entries, back pops and collapses the detail sheet. With more,
            // it pops one entry so the previous detail fragment shows. For example, with two
            // stacked details, the first back returns to the earlier product and the second closes
            // the sheet.
            var fragmentCount = supportFragmentManager.backStackEntryCount
            when (fragmentCount) {
                0 -> {
                    supportFragmentManager.popBackStack()
                    collapseDetailBottomSheet()
                }
                1 -> {
                    supportFragmentManager.popBackStack()
                    collapseDetailBottomSheet()
                }
                else -> {
                    supportFragmentManager.popBackStack()
                }

            }

        } else if (PreferenceUtils.toReloadApp(this)) {
            reloadAppDirectToMain()
            PreferenceUtils.saveToReloadAPp(false, this)
        } else {
            setResultOnBackPressed()
        }
    }

    // Pull-to-refresh reloads without the skeleton. The spinner is stopped when the presenter
    // calls hideSkeletonLoading.
    override fun onRefresh() {
        getCartFromApi(false)
    }

    override fun goToCheckoutActivity() {
        // Nothing to check out until the cart has been loaded and has products
        if (!::cartResponse.isInitialized || cartResponse.cartProducts?.size == 0) {
            return
        } else {
            val intent = Intent(this, CheckoutActivity::class.java)
            intent.putExtra("cartResponse", cartResponse)
            intent.putExtra("currency", currency)
            // The request code 1999 must match the check in onActivityResult, or the checkout
            // result is ignored.
            startActivityForResult(intent, 1999)
        }
    }


    // One listener serves every view registered in initListener. A view added there needs a branch
    // here, and a view not registered never reaches this method.
    override fun onClick(v: View?) {
        when {
            // The presenter gets the minimum price and the order amount. Before any cart has
            // loaded, the amount is sent as 0.0.
            v == btnPlaceOrder -> presenter.checkMinPrice(
                minPrice?.toDouble(),
                if (::cartResponse.isInitialized) cartResponse.orderAmount ?: 0.0 else 0.0,
                currency
            )
            // Swaps the email/password continue step for the login section inside the sign-up
            // sheet.
            v == txvLogin -> {
                rllSignUpEmailPwdContinue?.let { viewGone(rllSignUpEmailPwdContinue) }
                rllLoginInGuestSignUp?.let { viewVisible(rllLoginInGuestSignUp) }
            }
            v == btnContinueSHopping -> {
                reloadAppDirectToMain()
            }
            v == btnLogin -> {
                doLogin()
            }
            v == txvGuestLogin -> {
                doLogin()
            }
            v == txvGuestSignUp -> {
                doSignUp()
            }
            v == btnContinueCreateProfile -> {
                doSignUp()
            }
            // Tapping the dimmed overlay closes the product detail sheet.
            v == viewTransparentLayout -> {
                collapseDetailBottomSheet()
            }
            v == txvForgotPassword -> {
                startActivity(
                    Intent(
                        this,
                        ForgotPasswordActivity::class.java
                    )
                )
            }
            v == imvBackGuestSignUp -> {
                collapseSignUpBottomSheet()
            }

            v == txvSignUp -> {
                imvBackGuestSignUp?.let {
                    viewVisible(it)
                }
                showSignUpBottomSheet()
            }
            v == txvAlertDismiss -> {
                alert_cart_change?.let { viewGone(it) }
            }
            // Taps on these background areas only dismiss the keyboard.
            v == rllCartLayout -> {
                hideKeyboard(rllCart)
            }
            v == rcvMyOrder -> {
                hideKeyboard(rllCart)
            }
            v == rllQuickSignUp -> {
                hideKeyboard(rllCart)
            }
            // The presenter looks up the page by its title string and answers through useUrl.
            v == txvPrivacyPolicy -> {
                if (presenter != null) {
                    presenter.getStaticPageUrl(getString(R.string.privacy_policy))
                }
            }
            v == txvTermsOfService -> {
                if (presenter != null) {
                    presenter.getStaticPageUrl(getString(R.string.terms_of_service))
                }
            }
        }
    }

    // Receives the address resolved by getStaticPageUrl and opens it in a web view titled with
    // text.
    override fun useUrl(url: String?, text: String) {
        GlobalUtils.navigateToWebView(this, text, url)
    }

    override fun disableSignUpBtn() {
        btnContinueCreateProfile?.isEnabled = false
    }

    override fun enableSignUpBtn() {
        btnContinueCreateProfile?.isEnabled = true
    }

    override fun disableLoginBtn() {
        btnLogin?.isEnabled = false
    }

    override fun enableLoginBtn() {
        btnLogin?.isEnabled = true
    }

    // Handles only an OK result from checkout. If isOrderPlaced is true, the cart is reloaded and
    // the screen stays open. Otherwise, including when data is null, RESULT_OK is passed up and
    // the activity finishes.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1999 && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("isOrderPlaced", false) == true) {
                getCartFromApi(false)
            } else {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // The adapter reports a row's new quantity, and position -1 is ignored. A quantity of 0
    // deletes the line. Any other quantity is sent as a string with the previous value, which
    // showPreviousQuantity can later restore in the row.
    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int) {
        hideKeyboard(rllCart)
        if (position != -1) {
            if (quantity == 0) {
                // Looks up the product id from cartProductList by the reported position. A null id
                // is sent as 0.
                var id = cartProductList[position].id
                presenter.deleteCartProduct(
                    id ?: 0,
                    this@OrderActivity,
                    eventLogs,
                    this@OrderActivity,
                    btnContinueSHopping,
                    position
                )
            } else {
                var id = cartProductList[position].id
                // The product's selected unit is sent with the update, along with the new
                // quantity.
                var selectedUnit: SelectedUnit? = cartProductList[position].selectedUnit

                presenter?.updateCart(
                    this@OrderActivity,
                    getWarehouseId(),
                    id ?: 0,
                    quantity.toString(),
                    "edit from app",
                    position,
                    "firstTime",
                    previousQuantity,
                    eventLogs,
                    this,
                    btnContinueSHopping,selectedUnit
                )
            }
        }
    }


    // Both this and enableDeleteBtn call the same adapter method, with false and true. Re-enabling
    // therefore turns plus and minus back on as well as delete.
    override fun disableDeleteNPlusMinusBtn(position: Int) {
        cartAdapter.enableDeletePlusMinusBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        cartAdapter.enableDeletePlusMinusBtn(position, true)
    }

    // Puts the given quantity back into the adapter row at updatePosition.
    override fun showPreviousQuantity(previousQuantity: Int, updatePosition: Int) {
        cartAdapter.setQuantityIfUpdateError(previousQuantity, updatePosition)
    }

    // FLAG_ACTIVITY_CLEAR_TOP means that if MainActivity is already in the task, the activities
    // above it, including this one, are closed. The hideLoading extra is always true.
    override fun reloadAppDirectToMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("hideLoading", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    // Shows the message, or a fallback text when it is null. Pressing OK calls
    // reloadApplication(false).
    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        CustomDialog.showMessagePop(
            this,
            errorMsg ?: "Something went wrong.",
            object : DialogListener {
                override fun onOkClicked() {
                    reloadApplication(false)
                }
            })
    }


    // Called after a successful quantity change. Every flat-list entry with the same id is
    // replaced. The entry at updatePosition in cartReArranged is set to cartProduct even when that
    // is null. The change flag is raised, and the totals are redrawn from the new response.
    override fun updateCartItem(
        cartProduct: CartProduct?,
        updatePosition: Int,
        firstOrNot: String,
        cartResponse: CartResponse
    ) {
        this.cartResponse = cartResponse
        for (pos in 0 until cartProductList.size) {
            if (cartProductList[pos].id == cartProduct?.id) {
                cartProduct?.let { cartProductList[pos] = it }
            }
        }

        cartReArranged[updatePosition].cartProduct = cartProduct
        isCartItemChanged = true
        cartAdapter.enablePlusBtn(updatePosition, cartProduct)
        updateCartDetailInButton(cartResponse)
    }

    // Collapses the sign-up sheet as well, because login can be reached from inside it. Typed
    // credentials are cleared.
    override fun collapseLoginBottomSheet() {
        loginbottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        signUpbottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        hideKeyboard(rllCart)
        clearAllEditTexts()
    }

    override fun collapseSignUpBottomSheet() {
        signUpbottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        hideKeyboard(rllCart)
        clearAllEditTexts()
    }

    // Clears the credential fields of both forms. The first and last name fields read by doSignUp
    // are left as typed.
    fun clearAllEditTexts() {
        edtEmailOrPhone?.text?.clear()
        edtPassword?.text?.clear()
        edtEmailOrPhoneSignUp?.text?.clear()
        edtPhoneNum?.text?.clear()
        edtPasswordCreateProfile?.text?.clear()
    }

    // position indexes the offer products, not the whole cart. The offer list is taken from the
    // last "offerType" entry that has an offerResponse. For example, with three offer products,
    // position 1 opens the second one. A position outside the list opens a blank Products with id
    // 0.
    override fun onItemClick(position: Int) {
        var offerProductList = mutableListOf<Products>()
        var offerProduct = Products()
        var offerList = ProductResponse()
        for (pos in cartReArranged.indices) {
            if (cartReArranged[pos].type == "offerType" && cartReArranged[pos].offerResponse != null) {
                offerList = cartReArranged[pos]?.offerResponse ?: throw NullPointerException()
            }
        }
        offerList?.data?.let {
            offerProductList.addAll(
                it
            )
        }
        var productId = 0
        for (pos in offerProductList.indices) {
            if (pos == position) {
                productId = offerProductList[pos].id ?: 0
                offerProduct = offerProductList[pos]
            }
        }
        expandBottomSheet(productId, offerProduct)
    }

    override fun onCartProductClicked(products: Products) {

        // A product with no id is opened with id 1.
        expandBottomSheet(products.id ?: 1, products)
    }

    // A logged-in user goes to checkout, or sees a toast when there is no network. Anyone else
    // gets the login sheet.
    override fun doCheckoutOrGuestLogin() {
        if (PreferenceUtils.getLoggedInStatus(this)==true) {
            if (GlobalUtils.isNetworkAvailable(this)) {
                goToCheckoutActivity()
            } else {
                showToast(getString(R.string.error_no_network_checkout))
            }
        } else {
            showLoginBottomSheet()
        }
    }

    // Enables the Up arrow, which onOptionsItemSelected handles.
    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.my_cart)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {

        btnPlaceOrder?.setOnClickListener(this)
        srlSwipeRefreshOrder?.setOnRefreshListener(this)
        btnContinueCreateProfile?.setOnClickListener(this)
        btnContinueSHopping?.setOnClickListener(this)
        btnLogin?.setOnClickListener(this)
        txvLogin?.setOnClickListener(this)
        viewTransparentLayout?.setOnClickListener(this)
        txvForgotPassword?.setOnClickListener(this)
        imvBackGuestSignUp?.setOnClickListener(this)
        txvSignUp?.setOnClickListener(this)
        txvAlertDismiss?.setOnClickListener(this)
        rcvMyOrder?.setOnClickListener(this)
        rllCartLayout?.setOnClickListener(this)
        rllQuickSignUp?.setOnClickListener(this)
        txvGuestLogin?.setOnClickListener(this)
        txvGuestSignUp?.setOnClickListener(this)
        txvPrivacyPolicy?.setOnClickListener(this)
        txvTermsOfService?.setOnClickListener(this)
    }

    // Expands the sheet only from the collapsed state. Each call registers another callback on the
    // behavior, and every registered callback runs on later state changes.
    private fun showSignUpBottomSheet() {

        if (signUpbottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
            signUpbottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        rllLoginInGuestSignUp?.let { viewVisible(it) }
        signUpbottomSheetBehavior?.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {


                    // Reads the behavior's current state rather than newState. Collapsing runs
                    // collapseSignUpBottomSheet, which hides the keyboard and clears the fields.
                    if (signUpbottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                        viewTransparentLayout?.let { viewVisible(it) }
                    } else if (signUpbottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        collapseSignUpBottomSheet()
                    }
                }

            })
    }

    // Sends the stored warehouse id and the continue-shopping button to the presenter. The loading
    // flag is passed through unchanged.
    private fun getCartFromApi(toShowloading: Boolean) {
        presenter.getCartFromApiOrDB(
            getWarehouseId(),
            eventLogs,
            this,
            btnContinueSHopping,
            toShowloading
        )
    }

    // The adapter receives the cartReArranged reference, and this activity serves as its
    // listeners. Change animations are turned off by casting the item animator to
    // SimpleItemAnimator. That cast holds for the default animator but throws if the animator is
    // null or of another kind.
    private fun initRecyclerView() {
        cartProductList = arrayListOf<CartProduct>()
        var layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvMyOrder?.layoutManager = layoutManager
        cartAdapter = CartAdapter(
            this@OrderActivity,
            this@OrderActivity,
            cartReArranged,
            this,
            this
        )


        // Shows the still-empty list until showCartResponseInView fills it.
        rcvMyOrder?.adapter = cartAdapter

        (rcvMyOrder?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Any scroll of the list hides the soft keyboard.
        rcvMyOrder?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                hideKeyboard(rllCart)
            }
        })
    }

    private fun enableSwipeToDeleteAndUndo() {
        var pos = 0
        val swipeToDeleteCallback: SwipeToDeleteCallback =
            object : SwipeToDeleteCallback(this@OrderActivity) {
                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    i: Int
                ) {
                    pos = viewHolder.adapterPosition
                    cartAdapter?.deleteItem(pos)
                }

                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {

                    val position = viewHolder.adapterPosition
                    val activeCartProducts: CartProduct? = cartReArranged[position].cartProduct
                    val quantity = activeCartProducts?.quantity
                    return if (quantity != null && quantity>1) {
                        makeMovementFlags(0, ItemTouchHelper.LEFT)
                    } else {
                        makeMovementFlags(0, 0)
                    }
                }

            }

        if (cartReArranged.isNotEmpty()) {
            var activeCartProducts: CartProduct? = cartReArranged[pos].cartProduct
            var quantity = activeCartProducts?.quantity ?: 0
            swipeToDeleteCallback.setQuantity(quantity)
        }


        val itemTouchhelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchhelper.attachToRecyclerView(rcvMyOrder)
    }

    // The item count is the number of product lines, not the sum of their quantities. The total is
    // orderAmount formatted with the current currency, or 0.0 when it is null. For example, three
    // lines with an orderAmount of 1250.5 produce a count of 3 and a total built from 1250.5.
    private fun updateCartDetailInButton(cartResponse: CartResponse?) {
        val items = cartResponse?.cartProducts?.size
        cartResponse?.total
        val totalPrice = cartResponse?.orderAmount
        txvItemCount.text = getString(R.string.item_count, items)
        txvTotalPrice.text =
            getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(totalPrice ?: 0.0))

    }

    // Must run after setContentView, because BottomSheetBehavior.from needs the laid-out sheet
    // views. Only the detail sheet gets a callback here; the login and sign-up callbacks are added
    // when those sheets are shown.
    private fun initBottomSheet() {

        signUpbottomSheetBehavior = BottomSheetBehavior.from(rllQuickSignUp)
        loginbottomSheetBehavior = BottomSheetBehavior.from(rllGuestLogin)
        productDetailSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        productDetailSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Overlay opacity follows the slide up to half: an offset of 0.3 gives alpha 0.3,
                // and 0.8 is capped at 0.5.
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.setAlpha(slideOffset)
                } else {
                    viewTransparentLayout?.setAlpha(0.5f)
                }
                viewTransparentLayout?.let { viewVisible(it) }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (productDetailSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.let { viewVisible(it) }
                }
                // Each time the detail sheet settles collapsed, the overlay is hidden and the cart
                // is reloaded without the skeleton.
                if (productDetailSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideTransparentLayout()
                    getCartFromApi(false)
                }
            }
        })
    }

    // Expands only from the collapsed state, but always attaches a new detail fragment. Opening a
    // product while the sheet is open therefore stacks another fragment, which back pops one at a
    // time.
    private fun expandBottomSheet(id: Int, products: Products) {
        hideKeyboard(rllCart)
        if (productDetailSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            productDetailSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        }
        showFragment(id, products)
    }

    // Clears every detail fragment, collapses the sheet if it is expanded, then reloads the cart.
    fun collapseDetailBottomSheet() {
        popAllFragmentsFromBackStack()
        if (productDetailSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            productDetailSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        getCartFromApi(false)
    }

    // popBackStack is asynchronous, so the loop queues one pop for each entry counted before the
    // first pop.
    private fun popAllFragmentsFromBackStack() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val backStackCount: Int = fragmentManager.getBackStackEntryCount()
        for (i in 0 until backStackCount) {
            fragmentManager.popBackStack()
        }
    }

    // The fragment reads productId, productDetail and fromActivity from its arguments. TAG tells
    // it which screen opened it.
    fun showFragment(productId: Int, products: Products) {
        val fragment = ProductDetailFragment()
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", products)
        bundle.putString("fromActivity", TAG)
        fragment.arguments = bundle
        Router.attachFragment(
            this@OrderActivity,
            R.id.frlContainer,
            fragment,
            "productDetailFragment",
            true
        )
    }

    // Always returns RESULT_OK with the change flag and closes the screen.
    private fun setResultOnBackPressed() {
        val intent = Intent()
        intent.putExtra("isCartChanged", isCartItemChanged)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Reads the warehouse id stored in preferences, which is sent with cart, update and login
    // requests.
    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(this@OrderActivity)
    }

    // The email or phone is trimmed, but the password is sent exactly as typed.
    private fun doLogin() {
        hideKeyboard(rllCart)
        presenter.doLogin(
            edtEmailOrPhone?.text.toString().trim(), edtPassword?.text.toString(),
            getWarehouseId(), eventLogs, this@OrderActivity, btnLogin
        )
    }

    // Every sign-up field, including the password, is trimmed before it goes to the presenter.
    private fun doSignUp() {
        hideKeyboard(rllCart)
        presenter.guestSignUp(
            edtFirstNameGuestSignUp.text.toString().trim(),
            edtLastNameGuestSignUp.text.toString().trim(),
            edtEmailOrPhoneSignUp.text.toString().trim(),
            edtPhoneNum.text.toString().trim(),
            edtPasswordCreateProfile?.text.toString().trim(),
            eventLogs,
            this@OrderActivity,
            btnContinueCreateProfile
        )
    }

    private fun openStaticPage(slug: String, pageTitle: String) {
        val bundle: HashMap<String, String> = hashMapOf()
        bundle.put("slug", slug)
        bundle.put("pageTitle", pageTitle)
        GlobalUtils.navigateActivitywithData(
            this,
            false,
            StaticPageActivity::class.java,
            bundle,
            0,
            0
        )
    }

    // isNullOrBlank already covers null, empty and whitespace-only text, so any such campaign
    // message hides the banner.
    private fun showCampaignMessage(cartResponse: CartResponse) {
        if (cartResponse.campaignMessage.isNullOrBlank() || cartResponse.campaignMessage?.isEmpty() == true) {
            rllCampaign?.let { viewGone(it) }
        } else {
            txvCampaign?.text = cartResponse.campaignMessage
            rllCampaign?.let { viewVisible(it) }
        }
    }

    // Mirrors showSignUpBottomSheet but also fades the overlay while sliding. On collapse, both
    // sheets are collapsed, the fields are cleared and the overlay is hidden. Each call adds one
    // more callback.
    private fun showLoginBottomSheet() {

        if (loginbottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
            loginbottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        loginbottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.setAlpha(slideOffset)
                } else {
                    viewTransparentLayout?.setAlpha(0.5f)
                }
                viewTransparentLayout?.let { viewVisible(it) }


            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (loginbottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.let { viewVisible(it) }
                } else if (loginbottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    collapseLoginBottomSheet()
                    hideTransparentLayout()
                }
            }
        })
    }

    // Removes the dim overlay, which the sheet callbacks show again when a sheet slides or
    // expands.
    fun hideTransparentLayout() {
        viewTransparentLayout?.let { viewGone(it) }
    }

}
