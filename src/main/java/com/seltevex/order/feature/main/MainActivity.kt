/*
 * Hosts the app's main screen: a ViewPager of tab fragments kept in step with a bottom navigation
 * bar, a login bottom sheet, a product-detail bottom sheet, a warehouse picker and a cart badge in
 * the toolbar. MainPresenter does the network and database work and reports back through the
 * MainView methods overridden here. Those methods update views or forward refreshes to the tab
 * fragments, which are held in fields and reused. Both bottom sheets share one translucent overlay
 * view. Its visibility and alpha are driven from their callbacks, from back presses and from
 * overlay clicks. Login state, warehouse title and count, cart count and the popup-banner flag are
 * read from PreferenceUtils, and they decide which tabs exist and which calls are made.
 */
package com.seltevex.order.feature.main

import android.app.Activity
import android.app.FragmentTransaction
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.seltevex.order.R
import com.seltevex.order.feature.category.CategoryFragment
import com.seltevex.order.feature.favourite.FavouriteFragment
import com.seltevex.order.feature.forgotpassword.ForgotPasswordActivity
import com.seltevex.order.feature.home.HomeFragment
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.more.MoreFragment
import com.seltevex.order.feature.offers.OffersFragment
import com.seltevex.order.feature.order.OrderActivity
import com.seltevex.order.feature.popupBanner.PopupBannerFragment
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.profile.ProfileActivity
import com.seltevex.order.feature.search.SearchActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.ProductSizesAdapter
import com.seltevex.order.feature.shared.adapter.TabAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ClosingMessage
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.signup.SignUpActivity
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.utils.extensions.throttle
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding3.view.clicks
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_main.*

import java.util.ArrayList
import java.util.Locale

/**
 * Limited to API level M and above, the level at which Context.getColor(int) exists; this class
 * calls getColor for every toolbar and text colour change.
 */
@RequiresApi(Build.VERSION_CODES.M)
class MainActivity : BaseActivity<MainView, MainPresenter>(), MainView {

    /**
     * Builds the presenter with this activity as its view, so presenter results arrive in the
     * MainView overrides below.
     */
    override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }

    /**
     * Sent as the "fromActivity" argument of every ProductDetailFragment opened by showFragment.
     */
    var TAG = "MainActivity"
    var cartProductId: Int = 0
    var productId = 0
    var priceId: Int = 0
    /**
     * Set true by showWarehouseFragment and false by closeWarehouseFragment. Overlay clicks read
     * it to decide whether a tap should pop the warehouse picker or just hide the overlay.
     */
    var isWarehouseFragmentVisible: Boolean = false
    var currency = "NRs"
    private var menu: Menu? = null
    private var homeFragment: HomeFragment? = null
    private var categoryFragment: CategoryFragment? = null
    private var offerFragment: OffersFragment? = null
    private var favouriteFragment: FavouriteFragment? = null
    private var moreFragment: MoreFragment? = null
    /**
     * Reset to false each time a product sheet opens and set true when a size quantity changes.
     * collapseDetailBottomSheet reads it to decide whether favourites or offers need reloading.
     */
    var cartUpdated: Boolean = false
    /**
     * Looked up again from the cart action view every time the menu is inflated or recoloured.
     */
    var textCartItemCount: TextView? = null
    /**
     * Behaviour of the product-detail sheet on rllProdBottomSheet. It is assigned in
     * initBottomSheet during onCreate; reading a lateinit property before that throws, so back
     * presses and overlay taps must come after onCreate.
     */
    lateinit var offerBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    /**
     * Must be assigned before updateCartProductQuantityForMultiSku runs, because that method calls
     * notifyDataSetChanged on it and a lateinit read before assignment throws.
     */
    lateinit var productSizeAdapter: ProductSizesAdapter
    /**
     * The product whose favourite flag and id the favourite callbacks change; while it is null
     * those callbacks leave it alone.
     */
    var product: Products? = null
    var productPrice: Double = 0.0
    /**
     * Lets getCartRespFromIntent take the badge count from the launch intent only once per
     * activity instance.
     */
    var isFirst: Boolean = true;
    /**
     * Sizes whose quantityInCart is patched by updateCartProductQuantityForMultiSku; cleared each
     * time showProductDetails opens a product.
     */
    private val productSizeList: ArrayList<UnitPrice> = arrayListOf()
    var productQuantityInCart: String = ""
    /**
     * Index of the selected tab, 0 to 4, set by the show methods. changeOverflowMenuColor treats 0
     * as the green-toolbar home tab.
     */
    var currentItem = 0
    /**
     * Behaviour of the login sheet on rllBottomSheetLogin, assigned in initLoginBottomSheet and
     * again in navigateToProfile from the same view.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    /**
     * Lets setWarehoouseTitle reload home from the database only on its first call; the flag is
     * cleared after that call.
     */
    var toCallHome = true
    var toCallProductAndConfig = true
    /**
     * Row position passed to showProductDetails. -1 means the product was not opened from a
     * favourites row, so no row is removed and collapseDetailBottomSheet reloads offers instead of
     * favourites.
     */
    var favExxpandPos: Int = 0
    /**
     * Replaced with EventLogs.getInstance() in onCreate, before any presenter call, and passed to
     * every presenter request made here.
     */
    var eventLogs: EventLogs = EventLogs()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any synthetic view reference below is touched.
        setContentView(R.layout.activity_main)
        Log.d("MainActivityOnCreate", "hereeeeee")
        // The pager must have its adapter before initVPPageChange adds a listener to it.
        initViewPager()
        eventLogs = EventLogs.getInstance()
        setUpView()
        initToolbar()
        initBottomNav()
        initVPPageChange()
        initListener()
        // The two sheet initialisers assign the lateinit behaviours. The listeners registered just
        // above read them only when clicked, and getTypeFromIntent reads offerBottomSheetBehavior,
        // so it has to run after initBottomSheet.
        initLoginBottomSheet()
        initBottomSheet()
        getCartRespFromIntent()
        // Starts with home-tab styling: green toolbar and status bar, white title, warehouse label
        // and profile icon, matching page 0.
        changeToolbarColor(R.color.home_toolbar_bg)
        changeTextColorWhenToolbarGreen()
        changeStatusBarColorToGreen()
        changeProfileIconTintWhite()
        PreferenceUtils.saveToGetFeedbackFromApi(true, this)
        // Handles launches that carry a "type" extra, such as opening a product or a category.
        getTypeFromIntent()
        checkToShowPopUpBanner()
    }

    /**
     * Re-applies warehouse control state and label visibility on every return to the screen. The
     * cart is refetched unless every warehouse is inactive; in that case the closing-message
     * layout set up in onCreate stays as it is.
     */
    public override fun onResume() {
        super.onResume()
        setUpView()
        showHideWarehouse()
        if (!PreferenceUtils.areAllWarehouseInactive(this)) {
            getCartFromApi("MainActivity", "getFromApi")
        }
    }

    /**
     * Shows the warehouse label only while the home item of the bottom bar is checked. setUpView
     * re-decides the dropdown arrow; on other tabs both label and arrow are hidden.
     */
    private fun showHideWarehouse() {
        val bnvItems: BottomNavigationView? = findViewById(R.id.bnvItems)
        val bnvHomeItem: MenuItem = bnvItems!!.menu.getItem(0)
        if (bnvHomeItem.isChecked) {
            findViewById<TextView>(R.id.txvWarehouse)?.viewVisible()
            setUpView()
        } else {
            findViewById<TextView>(R.id.txvWarehouse)?.viewGone()
            findViewById<ImageView>(R.id.imvWarehouseDropDown)?.viewGone()
        }
    }

    /**
     * Hides the overlay first, then handles the first case that applies. An open login sheet is
     * collapsed, which also refetches the cart. With the product sheet open, the back stack is
     * popped; at 0 or 1 entries the sheet is collapsed too. With more entries only one level is
     * popped: at 2 entries one back returns to the earlier detail, and the next back pops and
     * collapses. Otherwise an exit prompt appears, and OK sends the user to the launcher home
     * screen instead of finishing this activity.
     */
    public override fun onBackPressed() {
        if (this.findViewById<View>(R.id.viewTransparentLayout) != null) {
            if (this.findViewById<View>(R.id.viewTransparentLayout).visibility == View.VISIBLE) {
                this.findViewById<View>(R.id.viewTransparentLayout).viewGone()
            }
        }

        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapseLoginBottomSheet()
        } else if (offerBottomSheetBehavior.state
            == BottomSheetBehavior.STATE_EXPANDED) {
            val fragManager: FragmentManager? = supportFragmentManager
            val backStackEntries: Int? = fragManager?.backStackEntryCount
            when (backStackEntries) {
                0 -> {
                    fragManager?.popBackStack()
                    collapseDetailBottomSheet()
                }
                1 -> {
                    fragManager?.popBackStack()
                    collapseDetailBottomSheet()
                }
                else -> {
                    fragManager?.popBackStack()
                }
            }
        } else {
            // The base onBackPressed is never called on this path; the activity stays alive behind
            // the home screen.
            CustomDialog.showMessagePopAlert(
                this,
                "Are you sure you want to exit?",
                object : DialogListener {
                    override fun onOkClicked() {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        this@MainActivity.startActivity(intent)
                    }
                }
            )?.show()
        }
    }

    /**
     * Pops the top back-stack entry, hides both overlays and clears the flag, so later overlay
     * taps and back presses no longer treat the picker as open.
     */
    fun closeWarehouseFragment() {
        supportFragmentManager?.popBackStack()
        if (this.findViewById<View>(R.id.viewTransparentLayout) != null) {
            if (this.findViewById<View>(R.id.viewTransparentLayout).visibility == View.VISIBLE) {
                this.findViewById<View>(R.id.viewTransparentLayout).viewGone()
            }
        }
        if (this.findViewById<View>(R.id.viewTransparentLayoutForWh) != null) {
            if (this.findViewById<View>(R.id.viewTransparentLayoutForWh).visibility == View.VISIBLE) {
                this.findViewById<View>(R.id.viewTransparentLayoutForWh).viewGone()
            }
        }
        isWarehouseFragmentVisible = false
    }

    /**
     * A null message falls back to a generic toast text.
     */
    override fun showRefresh(errorMsg: String?) {
        showToast(errorMsg ?: "Something went wrong.")
    }

    override fun hideRetryView() {
        frlRetry?.viewGone()
    }

    override fun showRetryView(msg: String) {
        txvRetryMsg?.text = msg
        frlRetry?.viewVisible()
    }

    /**
     * Keeps the menu so the tab show methods can recolour its icons later. The cart and search
     * items use custom action views, which take the click themselves, so their clicks are
     * forwarded to onOptionsItemSelected by hand. Recolouring here makes the icons match the
     * current tab even when the menu is built after a tab was chosen.
     */
    public override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        this.menuInflater.inflate(R.menu.main_menu, menu)
        val cartItem: MenuItem? = menu?.findItem(R.id.cart)
        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
        val cartMenu: View? = cartItem?.actionView
        val searchMenu: View? = searchItem?.actionView
        textCartItemCount = cartMenu?.findViewById<View>(R.id.txvItemCartCount) as TextView
        cartMenu?.setOnClickListener {
            onOptionsItemSelected(cartItem!!)
        }
        searchMenu?.setOnClickListener {
            onOptionsItemSelected(searchItem!!)
        }
        changeOverflowMenuColor(menu)
        return true
    }

    /**
     * On tab 0 the toolbar is green, so the cart and search icons are white; on every other tab
     * the dark variants are used.
     */
    private fun changeOverflowMenuColor(menu: Menu?) {

        val cartItem: MenuItem? = menu?.findItem(R.id.cart)
        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
        val cartMenu: View? = cartItem?.actionView
        val searchMenu: View? = searchItem?.actionView
        textCartItemCount = cartMenu?.findViewById<View>(R.id.txvItemCartCount) as TextView
        val imageView: ImageView? = cartMenu?.findViewById<View>(R.id.imvCartIcon) as ImageView
        if (currentItem == 0) {
            imageView?.setImageDrawable(
                getDrawable(R.drawable.ic_cart_white)
            )
            searchItem?.setIcon(getDrawable(R.drawable.ic_search_white))
        } else {
            imageView?.setImageDrawable(
                getDrawable(R.drawable.ic_iconly_light_outline_buy)
            )
            searchItem?.setIcon(getDrawable(R.drawable.ic_search))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                startActivity(Intent(this, SearchActivity::class.java))
            }
            R.id.cart -> {
                val intent = Intent(this, OrderActivity::class.java)
                // Request code 1221 lets onActivityResult tell the cart screen's result apart and
                // check whether the cart changed.
                startActivityForResult(intent, 1221)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Records the user as logged in before rebuilding the pager, because initViewPager reads that
     * status to add the favourites tab. It then re-applies styling for the current page, triggers
     * the home fragment's post and opens LoadingActivity with code 4999. An OK result from that
     * activity leads to setWarehoouseTitle.
     */
    override fun collapseLoginBottomSheetAndDoApiCalls() {
        this@MainActivity.hideKeyboard(rllMain)
        PreferenceUtils.saveLoggedInStatus(this, true)
        collapseLoginBottomSheet()
        showHideFavInNav(true)
        initViewPager()
        showHighlightedTab()
        homeFragment?.doFirebasePost()
        goToLoadingActivity()
    }

    override fun showWarehouse() {

    }

    /**
     * Re-enables the warehouse controls, which the click handlers disabled while the presenter
     * decided. It then marks the picker as open, shows it through Router and shows its own
     * overlay.
     */
    override fun showWarehouseFragment() {
        this.txvWarehouse?.isClickable = true
        imvWarehouseDropDown?.isClickable = true
        rllWarehouseDropDown?.isClickable = true
        isWarehouseFragmentVisible = true
        var bundle: Bundle? = Bundle()
        bundle?.putString(
            "abc", "abc"
        )
        Router.showWarehouseFragment(this, bundle)
        this.viewTransparentLayoutForWh?.viewVisible()
    }

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the count is shown; calledFrom does not affect the badge.
     */
    override fun updateCartCountBadge(cartProductsCount: Int, calledFrom: String) {
        cart_badge?.text = cartProductsCount.toString()
    }


    /**
     * Only for a logged-in user and only when the caller passes "MainActivity". It just sets a
     * flag on the favourites fragment; no request is made here.
     */
    private fun getFavIfCartChanged(calledFrom: String) {
        if (PreferenceUtils.getLoggedInStatus(this) == true && calledFrom == "MainActivity") {
            favouriteFragment?.toRefreshFavAfterCartChange = true
        }
    }

    /**
     * Matches sizes by comparing the unit id string with each UnitPrice id converted to text, so
     * id 12 matches "12". A null cartProduct or unit matches nothing, but the adapter is still
     * refreshed and cartUpdated is still set.
     */
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {
        cartUpdated = true
        for (i in 0 until productSizeList.size) {
            if (cartProduct?.selectedUnit?.id == productSizeList[i].id.toString()) {
                productSizeList[i].quantityInCart = cartProduct.quantity.toString()
            }
        }
        productSizeAdapter.notifyDataSetChanged()
    }

    /**
     * The productId argument is not used; the change goes to the product currently held in the
     * product field.
     */
    override fun updateFavIdForThrProduct(favId: Int?, productId: String) {
        product?.isFavorite = true
        product?.favoriteId = favId
    }


    /**
     * When the sheet was opened from a favourites row, that row is also removed from the
     * favourites list.
     */
    override fun changeIsFavToFalse() {
        product?.isFavorite = false
        product?.favoriteId = null
        if (favExxpandPos != -1) {
            favouriteFragment?.removeFavFromList(favExxpandPos)
        }
    }


    /**
     * Code 1221 is the cart screen; a missing "isCartChanged" extra counts as false. When the cart
     * changed, favourites are flagged for refresh and offers are reloaded. Code 4999 is
     * LoadingActivity after login, and its OK result refreshes the warehouse title.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1221 && resultCode == Activity.RESULT_OK) {
            val isCartChanged: Boolean = data?.getBooleanExtra("isCartChanged", false) ?: false
            if (isCartChanged) {
                getFavIfCartChanged("MainActivity")
                getOfferFromApi()
            }
        } else if (requestCode == 4999 && resultCode == Activity.RESULT_OK) {
            setWarehoouseTitle()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reloads the application only after the user dismisses the message with OK.
     */
    override fun showErrorMsgAndReloadApp(localizedMessage: String?) {
        CustomDialog.showMessagePop(
            this, localizedMessage ?: "Something went wrong.", object : DialogListener {
                override fun onOkClicked() {
                    this@MainActivity.reloadApplication(false)
                }
            }
        )
    }

    /**
     * Sets the label from preferences and reloads home from the database on the first call only,
     * guarded by toCallHome.
     */
    override fun setWarehoouseTitle() {
        this.txvWarehouse?.text = PreferenceUtils.getWarehouseTitleFromPref(this)
        toCallProductAndConfig = false
        Log.d("Main", toCallHome.toString())
        if (toCallHome) {
            Log.d("Main", "Reached")
            homeFragment?.getHomeFromDb()
            toCallHome = false
        }
    }

    /**
     * Refreshes everything that depends on the selected warehouse: the label, the cart from the
     * API, home from the database, categories and offers.
     */
    override fun doCartCall() {
        this.txvWarehouse?.text = PreferenceUtils.getWarehouseTitleFromPref(this)
        getCartFromApi("MainActivity", "getFromApi")
        homeFragment?.getHomeFromDb()
        categoryFragment?.getCategories(true, 1)
        offerFragment?.getOfferProducts(true)
    }

    override fun reloadHome() {
        homeFragment?.getHomeFromApi()
    }

    /**
     * Shows progress and disables both login triggers while a login request runs; enableLoginBtn
     * undoes each step.
     */
    override fun disableLoginBtn() {
        this.prbLoading?.viewVisible()
        this.btnLogin?.isEnabled = false
        this.txvLoginText?.isEnabled = false
    }

    override fun enableLoginBtn() {
        this.prbLoading?.viewGone()
        this.btnLogin?.isEnabled = true
        this.txvLoginText?.isEnabled = true
    }

    /**
     * Levels "1", "2" and "3" all open SubCategoryActivity with the same extras, and any other
     * level does nothing. This activity is finished afterwards.
     */
    override fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String) {
        Log.d("catLevel", catLevel)
        when (catLevel) {
            "1" -> {
                val intent = Intent(this, SubCategoryActivity::class.java)
                intent.putExtra("categoryId", categoryId)
                intent.putExtra("categoryTitle", categoryTitle)
                intent.putExtra("fromPushNotifs", true)
                this.startActivity(intent)
                finish()
            }
            "2" -> {
                goToSubCatPage(categoryId, categoryTitle, catLevel)
            }
            "3" -> {
                goToSubCatPage(categoryId, categoryTitle, catLevel)
            }
        }
    }

    /**
     * catLevel is accepted but not put into the intent.
     */
    fun goToSubCatPage(categoryId: Int, categoryTitle: String, catLevel: String) {
        val intent = Intent(this, SubCategoryActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("categoryTitle", categoryTitle)
        intent.putExtra("fromPushNotifs", true)
        this.startActivity(intent)
        finish()
    }

    fun removeFavFromList() {
        if (favExxpandPos != -1) {
            favouriteFragment?.removeFavFromList(favExxpandPos)
        }
    }

    /**
     * Returning true marks the tapped item as selected. Each show method also moves the pager to
     * the matching page.
     */
    private fun initBottomNav() {
        bnvItems?.setOnNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.item_home -> {
                    showHomeView()
                }
                R.id.item_categories -> {
                    showCategories()
                }
                R.id.item_offers -> {
                    showOffers()
                }
                R.id.item_favourite -> {
                    showFavorite()
                }
                R.id.item_more -> {
                    showMore()
                }
            }
            true
        }
    }

    /**
     * Builds a new adapter on each call but reuses existing fragment instances, so fields that
     * point at fragments stay valid after a rebuild. Logged in, the pages are home, categories,
     * offers, favourite and more (five). Logged out, favourites are left out and more sits at
     * index 3. offscreenPageLimit is set to the page count so every page stays created.
     */
    private fun initViewPager() {
        val adapter = TabAdapter(supportFragmentManager)

        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }

        homeFragment?.let { adapter.addFragment(it, getString(R.string.home), "home") }

        if (categoryFragment == null) {
            categoryFragment = CategoryFragment()
        }

        categoryFragment?.let { adapter.addFragment(it, getString(R.string.categories), "categories") }

        if (offerFragment == null) {
            offerFragment = OffersFragment()
        }

        offerFragment?.let { adapter.addFragment(it, getString(R.string.offers), "offers") }

        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            showHideFavInNav(true)
            if (favouriteFragment == null) {
                favouriteFragment = FavouriteFragment()
            }
            favouriteFragment?.let { adapter.addFragment(it, getString(R.string.favourite), "favorite") }
            if (moreFragment == null) {
                moreFragment = MoreFragment()
            }
            moreFragment?.let { adapter.addFragment(it, getString(R.string.more), "more") }
            frmContainer?.offscreenPageLimit = 5
        } else {
            showHideFavInNav(false)
            if (moreFragment == null) {
                moreFragment = MoreFragment()
            }
            moreFragment?.let { adapter.addFragment(it, getString(R.string.more), "more") }
            frmContainer?.offscreenPageLimit = 4
        }
        frmContainer?.adapter = adapter
    }

    /**
     * Maps a swiped-to page back to its tab. Bottom-bar indexes stay 0 to 4 with favourites only
     * hidden, so page 3 means favourites when logged in and More when logged out.
     */
    private fun initVPPageChange() {
        frmContainer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {

                when (position) {
                    0 -> {
                        showHomeView()
                    }
                    1 -> {
                        showCategories()
                    }
                    2 -> {
                        showOffers()
                    }
                    3 -> {
                        if (PreferenceUtils.getLoggedInStatus(this@MainActivity) == true) {
                            showFavorite()
                        } else {
                            showMore()
                        }
                    }
                    4 -> {
                        showMore()
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    /**
     * Home is the only tab with a green toolbar, white text and a visible warehouse label. The
     * other show methods switch to a white toolbar with dark text and hide the label.
     */
    private fun showHomeView() {
        currentItem = 0
        this.menu?.let { changeOverflowMenuColor(it) }
        txvTitle?.text = getString(R.string.app_name)
        changeToolbarColor(R.color.home_toolbar_bg)
        changeTextColorWhenToolbarGreen()
        changeStatusBarColorToGreen()
        changeProfileIconTintWhite()
        val bnvItems: BottomNavigationView? = findViewById(R.id.bnvItems)
        val bnvHomeItem: MenuItem = bnvItems!!.menu.getItem(0)
        bnvHomeItem.isChecked = true
        txvWarehouse?.visibility = View.VISIBLE
        frmContainer?.currentItem = 0
    }

    /**
     * changeTextColorNormal also hides the warehouse dropdown arrow, so it only reappears through
     * home styling or setUpView.
     */
    private fun showCategories() {
        currentItem = 1
        this.menu?.let { changeOverflowMenuColor(it) }
        txvTitle?.text = getString(R.string.categories)
        val bnvItems: BottomNavigationView? = findViewById(R.id.bnvItems)
        val bnvHomeItem: MenuItem = bnvItems!!.menu.getItem(1)
        bnvHomeItem.isChecked = true
        changeToolbarColor(R.color.white)
        changeTextColorNormal()
        changeProfileIconTintNormal()
        changeStatusBarColorToWhite()
        txvWarehouse?.visibility = View.GONE
        frmContainer?.currentItem = 1
    }

    private fun showOffers() {
        currentItem = 2
        this.menu?.let { changeOverflowMenuColor(it) }
        txvTitle?.text = getString(R.string.offers)
        val bnvItems: BottomNavigationView? = findViewById(R.id.bnvItems)
        val bnvHomeItem: MenuItem = bnvItems!!.menu.getItem(2)
        bnvHomeItem.isChecked = true
        frmContainer?.currentItem = 2
        changeToolbarColor(R.color.white)
        changeTextColorNormal()
        changeProfileIconTintNormal()
        changeStatusBarColorToWhite()
        this.txvWarehouse?.visibility = View.GONE
    }

    private fun showFavorite() {
        currentItem = 3
        this.menu?.let { changeOverflowMenuColor(it) }
        txvTitle?.text = getString(R.string.favourite)
        val bnvItems: BottomNavigationView? = findViewById(R.id.bnvItems)
        val bnvHomeItem: MenuItem = bnvItems!!.menu.getItem(3)
        bnvHomeItem.isChecked = true
        frmContainer?.currentItem = 3
        changeTextColorNormal()
        changeToolbarColor(R.color.white)
        changeProfileIconTintNormal()
        changeStatusBarColorToWhite()
        txvWarehouse?.visibility = View.GONE
    }

    /**
     * Always uses bottom-bar item 4 and page 4, whether or not the user is logged in.
     */
    private fun showMore() {
        currentItem = 4
        this.menu?.let { changeOverflowMenuColor(it) }
        txvTitle?.text = getString(R.string.more)
        val bnvItems: BottomNavigationView? = findViewById(R.id.bnvItems)
        val bnvHomeItem: MenuItem = bnvItems!!.menu.getItem(4)
        bnvHomeItem.isChecked = true
        frmContainer?.currentItem = 4
        this.txvWarehouse?.visibility = View.GONE
        changeToolbarColor(R.color.white)
        changeProfileIconTintNormal()
        changeTextColorNormal()
        changeStatusBarColorToWhite()
    }

    private fun initToolbar() {

        val myToolbar: Toolbar? = findViewById(R.id.tlbToolbar)
        setSupportActionBar(myToolbar)
        // The label is filled from preferences before any warehouse request completes.
        this.txvWarehouse?.text = PreferenceUtils.getWarehouseTitleFromPref(this)

    }

    /**
     * Every click stream is throttled and its subscription added to compositeDisposable. The three
     * warehouse controls disable themselves before asking the presenter, and showWarehouseFragment
     * or setUpView re-enables them. An overlay tap closes the product sheet if it is expanded,
     * else the warehouse picker if it is open, else it only hides the overlay.
     */
    private fun initListener() {
        this.imvProfile?.clicks()?.throttle()?.subscribe {
            navigateToProfile()
        }?.let { compositeDisposable?.add(it) }

        this.txvSignUp?.clicks()?.throttle()?.subscribe {
            this.startActivity(Intent(this@MainActivity, SignUpActivity::class.java))
        }?.let { compositeDisposable?.add(it) }

        this.btnLogin?.clicks()?.throttle()?.subscribe {
            doLogin()
        }?.let { compositeDisposable?.add(it) }

        this.txvLoginText?.clicks()?.throttle()?.subscribe {
            doLogin()
        }?.let { compositeDisposable?.add(it) }

        this.findViewById<View>(R.id.viewTransparentLayout)?.clicks()?.throttle()?.subscribe {
            if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                collapseDetailBottomSheet()
            } else {
                if (isWarehouseFragmentVisible) {
                    closeWarehouseFragment()
                } else {
                    this.findViewById<View>(R.id.viewTransparentLayout)?.viewGone()
                }
            }
        }?.let { compositeDisposable?.add(it) }

        this.txvForgotPassword?.clicks()?.throttle()?.subscribe {
            this.startActivity((Intent(this, ForgotPasswordActivity::class.java)))
        }?.let { compositeDisposable?.add(it) }

        this.txvWarehouse?.clicks()?.throttle()?.subscribe {
            this.txvWarehouse?.isClickable = false
            this.imvWarehouseDropDown?.isClickable = false
            this.rllWarehouseDropDown?.isClickable = false
            checkIfSingleWarehouse()
        }?.let { compositeDisposable?.add(it) }
        this.imvWarehouseDropDown?.clicks()?.throttle()?.subscribe {
            this.txvWarehouse?.isClickable = false
            this.imvWarehouseDropDown?.isClickable = false
            this.rllWarehouseDropDown?.isClickable = false
            checkIfSingleWarehouse()
        }?.let { compositeDisposable?.add(it) }
        this.rllWarehouseDropDown?.clicks()?.throttle()?.subscribe {
            this.txvWarehouse?.isClickable = false
            this.imvWarehouseDropDown?.isClickable = false
            this.rllWarehouseDropDown?.isClickable = false
            checkIfSingleWarehouse()
        }?.let { compositeDisposable?.add(it) }

        // Retries the full product and site-config load for the warehouse id stored in
        // preferences, starting at page 1.
        this.frlRetry?.clicks()?.throttle()?.subscribe {
            this.presenter.getAllProductsAndSiteConfigs("", PreferenceUtils.getWarehouseIdFromPref(this), 1, eventLogs, this, this.frlRetry)
        }?.let { compositeDisposable?.add(it) }

        rllBottomSheetLogin?.setOnClickListener {
            this@MainActivity.hideKeyboard(rllBottomSheetLogin)
        }

        // Pull-to-refresh on the inactive-warehouse layout asks only for the config.
        srlSwipeRefreshInactive?.setOnRefreshListener {
            presenter.getConfigApiOnly()
        }
        findViewById<View>(R.id.viewTransparentLayoutForWh)?.clicks()?.throttle()?.subscribe {
            if (this.isWarehouseFragmentVisible) {
                closeWarehouseFragment()
                findViewById<View>(R.id.viewTransparentLayoutForWh)?.viewGone()
            }
        }?.let { compositeDisposable?.add(it) }

    }


    /**
     * A logged-in user goes to the profile screen, with the login sheet collapsed first if it was
     * open. Anyone else gets the login sheet.
     */
    private fun navigateToProfile() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllBottomSheetLogin)
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            this.startActivity(Intent(this, ProfileActivity::class.java))
        } else {
            expandLoginBottomSheet()
        }
    }

    /**
     * Clears both fields on each open; the sheet is expanded only from the collapsed state.
     */
    fun expandLoginBottomSheet() {
        edtPhoneNum?.text?.clear()
        edtPassword?.text?.clear()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Refetches the cart on every collapse through this method, whether or not login succeeded.
     */
    private fun collapseLoginBottomSheet() {
        this@MainActivity.hideKeyboard(rllMain)
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        getCartFromApi("MainActivity", "getFromApi")
    }

    /**
     * Empties the back stack and resets the badge from the stored count. If the cart changed,
     * favourites are reloaded when the product came from a favourites row, otherwise offers are.
     * Logged-in users then get offers and favourites reloaded as well. For example, logged in,
     * opened from offers (position -1) with the cart changed, getOfferProducts(false) runs twice.
     */
    fun collapseDetailBottomSheet() {
        popAllFragmentsFromBackStack()
        cart_badge?.text = PreferenceUtils.getCartItemCount(this).toString()
        if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            offerBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        if (cartUpdated) {
            if (favExxpandPos != -1) {
                updateQuantityCountInFavList()
            } else {
                getOfferFromApi()
            }
        }
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            getOfferFromApi()
            favouriteFragment?.getFavoritesFromApi()
        }
    }

    /**
     * FragmentManager.popBackStack only queues a pop, so the count is read once and one pop is
     * queued per entry; 3 entries queue 3 pops.
     */
    private fun popAllFragmentsFromBackStack() {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.backStackEntryCount
        for (index in 0 until fragments)
            fragmentManager.popBackStack()
    }

    private fun getOfferFromApi() {
        offerFragment?.getOfferProducts(false)
    }

    /**
     * While the product sheet slides, the overlay alpha follows the offset up to a cap of 0.5: an
     * offset of 0.3 gives alpha 0.3, and 0.8 gives 0.5. On collapse the badge is reset from
     * preferences, the overlay is hidden and the back stack is emptied. Favourites are refetched
     * for logged-in users.
     */
    private fun initBottomSheet() {
        offerBottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        offerBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 0.5) {
                    findViewById<View>(R.id.viewTransparentLayout)?.alpha = slideOffset
                } else {
                    findViewById<View>(R.id.viewTransparentLayout)?.alpha = 0.5f
                }
                findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
            }

            override fun onStateChanged(p0: View, p1: Int) {
                if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
                } else if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    cart_badge?.text = PreferenceUtils.getCartItemCount(this@MainActivity).toString()
                    findViewById<View>(R.id.viewTransparentLayout)?.viewGone()
                    popAllFragmentsFromBackStack()
                    if (PreferenceUtils.getLoggedInStatus(this@MainActivity) == true) {
                        favouriteFragment?.getFavoritesFromApi()
                    }
                }
            }
        })
    }

    /**
     * Here the overlay alpha follows the offset only below 0.5; at or above it, the last value set
     * is kept. On collapse the keyboard and overlay are hidden, and the cart is refetched only for
     * a logged-in user.
     */
    private fun initLoginBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(rllBottomSheetLogin)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // React to dragging events
                if (slideOffset < 0.5) {
                    findViewById<View>(R.id.viewTransparentLayout)?.alpha = slideOffset
                }
                findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
            }

            override fun onStateChanged(p0: View, p1: Int) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    this@MainActivity.hideKeyboard(rllMain)
                    findViewById<View>(R.id.viewTransparentLayout)?.viewGone()
                    if (PreferenceUtils.getLoggedInStatus(this@MainActivity) == true) {
                        getCartFromApi("MainActivity", "getFromApi")
                    }
                }
            }
        })
    }

    /**
     * A product without an id opens with id 0.
     */
    fun showProductDetails(product: Products, expandPos: Int, fromBannerClick: Boolean? = null) {
        this@MainActivity.favExxpandPos = expandPos
        productSizeList.clear()
        expandBottomSheet(product, product.id ?: 0, fromBannerClick)
    }

    /**
     * Clears the per-product quantity, price and cart-change state before opening. Banner clicks
     * and a null product send only the id, so the detail fragment has no parcel to use; otherwise
     * the product itself is passed too.
     */
    private fun expandBottomSheet(product: Products?, productId: Int, fromBannerClick: Boolean? = null) {
        productQuantityInCart = ""
        productPrice = 0.0
        cartUpdated = false
        if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            offerBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        if (fromBannerClick == true) {
            showFragment(null, productId)
        } else {
            if (product == null) {
                showFragment(null, productId)
            } else {
                showFragment(product, productId)
            }
        }
    }

    /**
     * Each call creates a new ProductDetailFragment inside frlContainer. It carries the id, the
     * product parcel (possibly null) and this activity's tag.
     */
    fun showFragment(product: Products?, productId: Int) {
        rllProdBottomSheet?.isNestedScrollingEnabled = false
        val fragment = ProductDetailFragment()
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putParcelable("productDetail", product)
        bundle.putString("fromActivity", TAG)
        fragment.arguments = bundle
        Router.attachFragment(this, R.id.frlContainer, fragment, "productDetailFragment", true)
    }

    /**
     * Bottom-bar item 3 is favourites; hiding it keeps the indexes of the other items unchanged.
     */
    private fun showHideFavInNav(bool: Boolean) {
        val bnvItems: BottomNavigationView? = findViewById(R.id.bnvItems)
        val menuItem: MenuItem = bnvItems!!.menu.getItem(3)
        menuItem.isVisible = bool
    }


    /**
     * Re-applies toolbar and bottom-bar styling for whatever page the pager shows after a rebuild,
     * using the same mapping as the page listener. A null pager gives a null page and nothing is
     * applied.
     */
    private fun showHighlightedTab() {
        val pageNum = frmContainer?.currentItem
        when (pageNum) {
            0 -> {
                showHomeView()
            }
            1 -> {
                showCategories()
            }
            2 -> {
                showOffers()
            }
            3 -> {
                if (PreferenceUtils.getLoggedInStatus(this) == true) {
                    showFavorite()
                } else {
                    showMore()
                }
            }
            4 -> {
                showMore()
            }
        }
    }

    /**
     * calledFrom and fromDbOrApi are passed through to the presenter unchanged.
     */
    fun getCartFromApi(calledFrom: String, fromDbOrApi: String) {
        presenter.getCartFromApiOrDb(calledFrom, fromDbOrApi, eventLogs, this, rllMain)
    }

    /**
     * Reloads the whole favourites list rather than patching one row's quantity.
     */
    private fun updateQuantityCountInFavList() {
        favouriteFragment?.getFavoritesFromApi()
    }

    /**
     * With every warehouse inactive, the presenter loads the closing message from the database,
     * and showClosginMsgInView displays it. Otherwise the first call sets the badge to the number
     * of products in the launch intent's cart response.
     */
    private fun getCartRespFromIntent() {
        if (PreferenceUtils.areAllWarehouseInactive(this)) {
            presenter?.getClosingMsgFromDb()
        } else {
            if (isFirst) {
                val cartResp: CartResponse? = intent?.getParcelableExtra("cartResponse")
                val cartProdCount = cartResp?.cartProducts?.size
                cart_badge?.text = cartProdCount.toString()
                isFirst = false
            }
        }
    }

    /**
     * Only the first image is loaded; a null or empty image list hides the banner.
     */
    override fun showClosginMsgInView(closingMsg: ClosingMessage?) {
        this.txvErrorStatic?.text = closingMsg?.title

        this.frlWArehousInactive?.viewVisible()
        if (closingMsg?.images.isNullOrEmpty()) {
            this.imvStaticBanner?.viewGone()
        } else {
            Picasso.get().load(closingMsg?.images?.get(0)).into(this.imvStaticBanner)
            this.imvStaticBanner?.viewVisible()
        }
    }

    /**
     * A title different from the stored one starts a cart request tagged "mainActivityAppRestart"
     * with that title. The overlay is hidden now and again 500 ms later, so an overlay shown in
     * that window is also cleared.
     */
    fun setWarehouseTitle(title: String) {
        this.txvWarehouse?.text = title
        if (PreferenceUtils.getWarehouseTitleFromPref(this) != title) {
            presenter.getCartFromApi("mainActivityAppRestart", title, eventLogs, this, rllMain)
        }

        Handler().postDelayed(
            {
                if (findViewById<View>(R.id.viewTransparentLayout) != null) {
                    if (findViewById<View>(R.id.viewTransparentLayout).visibility == View.VISIBLE) {
                        findViewById<View>(R.id.viewTransparentLayout).viewGone()
                    }
                }
            },
            500
        )
        this.findViewById<View>(R.id.viewTransparentLayout)?.viewGone()
    }

    /**
     * Sets the label text only; nothing else follows from the comparison.
     */
    fun flushCartAndReloadApp(title: String) {
        this.txvWarehouse?.text = title
        if (PreferenceUtils.getWarehouseTitleFromPref(this) != title) {
        }
    }

    /**
     * Reloads the application, then stores the new warehouse title and a cart count of 0.
     */
    override fun restartApp(warehouseTitle: String) {
        reloadApplication(false)
        PreferenceUtils.saveWarehouseTitle(warehouseTitle, this)
        PreferenceUtils.saveCartCount(0, this)
    }

    override fun hidePullToRefresh() {
        // Stops the spinner only when the layout exists and is still refreshing.
        if (srlSwipeRefreshInactive != null && srlSwipeRefreshInactive.isRefreshing) {
            srlSwipeRefreshInactive?.isRefreshing = false
        }
    }

    override fun hideWarehouseInactiveLayout() {
        frlWArehousInactive?.viewGone()
    }

    override fun showPopupBanner(banners: List<BannerHomeModel>) {
        showPopUpBanner(banners.toMutableList())
    }


    /**
     * Paints both the toolbar and its wrapper layout.
     */
    private fun changeToolbarColor(color: Int) {
        tlbToolbar?.setBackgroundColor(getColor(color))
        rllToolbar?.setBackgroundColor(getColor(color))
    }

    private fun changeTextColorNormal() {
        txvTitle?.setTextColor(getColor(R.color.colorTextPriceDark))
        imvWarehouseDropDown?.viewGone()
    }

    /**
     * Calls setUpView so the dropdown arrow, which changeTextColorNormal hides on other tabs,
     * reappears when there is more than one warehouse.
     */
    private fun changeTextColorWhenToolbarGreen() {
        txvTitle?.setTextColor(getColor(R.color.white))
        txvWarehouse?.setTextColor(getColor(R.color.white))
        imvWarehouseDropDown?.imageTintList = ContextCompat.getColorStateList(this, R.color.white)
        setUpView()
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
     * statusBarColor to take effect.
     */
    private fun changeStatusBarColorToGreen() {
        val window: Window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = this.resources.getColor(R.color.color_green_status_bar_color)
    }

    private fun changeStatusBarColorToWhite() {
        val window: Window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = this.resources.getColor(R.color.statusBarColor)

    }

    private fun changeProfileIconTintWhite() {
        imvProfile?.imageTintList = ContextCompat.getColorStateList(this, R.color.white)
    }

    private fun changeProfileIconTintNormal() {
        imvProfile?.imageTintList = ContextCompat.getColorStateList(this, R.color.profile_icon_bg_color)
    }

    override fun changeFavIconColorToFavColor() {

    }

    override fun changeFavIconColorGrey() {

    }

    /**
     * Matching is case-insensitive containment, so "Products" or "products_list" opens the product
     * sheet for typeId, and anything containing "category" asks the presenter to look the category
     * up in the database. A missing typeId becomes 0; a non-numeric one makes toInt throw
     * NumberFormatException.
     */
    private fun getTypeFromIntent() {
        val type: String? = intent?.getStringExtra("type")
        val typeId: String? = intent?.getStringExtra("typeId")
        if (type?.toLowerCase(Locale.getDefault())?.contains("products") == true) {
            expandBottomSheet(null, typeId?.toInt() ?: 0, null)
        } else if (type?.toLowerCase(Locale.getDefault())?.contains("category") == true) {
            presenter.getCategoriesFromDb(typeId?.toInt() ?: 0)
        }
    }

    /**
     * Request code 4999 ties LoadingActivity's OK result to setWarehoouseTitle in
     * onActivityResult.
     */
    private fun goToLoadingActivity() {
        val intent = Intent(this, LoadingActivity::class.java)
        intent.putExtra("finishLoadingAcitivty", true)
        startActivityForResult(intent, 4999)
    }

    private fun checkIfSingleWarehouse() {
        presenter.checkIfSingleWarehouse()
    }

    /**
     * A null icon tint list lets the bottom bar show its drawables' own colours. The warehouse
     * controls are made clickable again, and the dropdown arrow is shown only when more than one
     * warehouse is stored.
     */
    override fun setUpView() {
        bnvItems?.itemIconTintList = null
        this.txvWarehouse?.isClickable = true
        this.imvWarehouseDropDown?.isClickable = true
        this.rllWarehouseDropDown?.isClickable = true
        if (PreferenceUtils.getWarehouseCount(this) > 1) {
            this.imvWarehouseDropDown?.viewVisible()
        } else {
            this.imvWarehouseDropDown?.viewGone()
        }
    }

    override fun hideSkeletonLoading() {

    }

    override fun showSkeletonLoading() {

    }

    private fun doLogin() {
        this@MainActivity.hideKeyboard(rllMain)
        // The phone number is trimmed, but the password is sent as typed.
        presenter.doLogin(this.edtPhoneNum?.text.toString().trim(), this.edtPassword?.text.toString(), eventLogs, this, rllMain)
    }

    override fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?) {
    }

    override fun showStaticBannerAndTextWhenNoWarehouse() {

    }

    override fun showProductDetailsInView(productResponse: ProductResponseObj?, cartResponse: CartResponse, configResponse: ConfigResponse, relatedProducts: MutableList<Products>) {

    }

    /**
     * Shows the dialog through the framework fragmentManager, then stores the flag as false.
     * checkToShowPopUpBanner requests banners only while that flag is true.
     */
    private fun showPopUpBanner(banners: MutableList<BannerHomeModel>) {
        val fragment = PopupBannerFragment()
        fragment.setBanners(banners)
        val fm = fragmentManager
        val transaction: FragmentTransaction? = fm.beginTransaction()
        fragment.show(transaction, null)
        PreferenceUtils.saveShowPopupBanner(this, false)
    }

    /**
     * When the stored flag is true the presenter fetches banners; its result reaches
     * showPopupBanner.
     */
    private fun checkToShowPopUpBanner() {
        if (PreferenceUtils.getShowPopupBanner(this) == true) {
            presenter.getPopupBanners()
        }
    }

}
