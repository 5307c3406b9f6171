/*
 * Shows the home screen as a vertical list of mixed sections and sends taps on its items to other
 * screens. onViewCreated sets things up in a fixed order: it builds the RecyclerView and
 * HomeAdapter, adds the swipe-refresh listener, then asks the presenter for the saved home data.
 * The HomeView callbacks then refill homeItemsList and switch between the shimmer, the list and
 * the empty-state text. A pull to refresh calls the presenter's API request instead. Currency and
 * the contactless flag are kept from the last ConfigResponse and reused by the adapter and the
 * next request.
 */
package com.seltevex.order.feature.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.brands.BrandsActivity
import com.seltevex.order.feature.catering.CateringActivity
import com.seltevex.order.feature.contactlessDelivery.ContactlessDeliveryActivity
import com.seltevex.order.feature.franchise.FranchiseActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.seeall.SeeAllActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.HomeAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.OnBannerClickListener
import com.seltevex.order.feature.shared.listener.OnBrandClickListener
import com.seltevex.order.feature.shared.listener.OnHomeCategoryClicked
import com.seltevex.order.feature.shared.listener.OnHomeProductClicked
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.OnSeeAllClicked
import com.seltevex.order.feature.shared.listener.OnServicesClickListener
import com.seltevex.order.feature.shared.listener.ViewAllClickListener
import com.seltevex.order.feature.shared.model.response.AppCategory
import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.HomeReArranged
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils

class HomeFragment : BaseFragment<HomeView, HomePresenter>(), HomeView, OnItemClick,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stays null when the fragment has no activity at setup time; every use goes through ?. so
     * updates are then skipped.
     */
    var homeAdapter: HomeAdapter? = null
    private lateinit var myView: View
    /**
     * Handed to HomeAdapter at construction; it is only cleared and refilled in place, never
     * reassigned, so that same reference stays the one being updated.
     */
    private var homeItemsList: MutableList<HomeReArranged> = ArrayList()
    /**
     * Replaced by the shared EventLogs.getInstance() in onViewCreated, so this default object is
     * only used before the view exists.
     */
    var eventLog: EventLogs = EventLogs()
    /**
     * Overwritten by ConfigResponse.currency each time populateHomeDataInView runs.
     */
    var currency: String? = "NRs"
    /**
     * Starts false and takes the config value on each populate; getHomeFromApi passes the latest
     * value along with its request.
     */
    var toShowContactlessDelivery: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only once per fragment instance; later calls return the same view.
        // onViewCreated still runs again each time, so the adapter and listener are rebuilt.
        if (!::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_home, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before getHomeFromDb and any refresh, because both pass eventLog to the
        // presenter.
        eventLog = EventLogs.getInstance()

        //init recycler view
        initRecyclerView()
        // Must come after initRecyclerView and before getHomeFromDb, since the refresh listener
        // and adapter need to be in place before data arrives.
        initListener()

        //get home items from saved db
        getHomeFromDb()
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter(context)
    }

    override fun showCategoriesInHome(categoriesResponse: CategoryResponse?) {
        if (categoriesResponse != null) {
            categoriesResponse.data
        }
    }

    override fun populateHomeDataInView(
        homeReArranged: List<HomeReArranged>,
        configResponse: ConfigResponse
    ) {
        currency = configResponse.currency
        toShowContactlessDelivery = configResponse.contactlessDelivery
        //refresh adapter
        homeAdapter?.currency = currency
        // The spinner is turned off only here in this class, so a refresh that never ends in
        // populateHomeDataInView leaves it spinning.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeHome) != null) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeHome)!!.isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeHome)?.isRefreshing =
                    false
            }
        }
        // With an empty result the empty-state text replaces the list, but homeItemsList keeps
        // whatever it held before.
        if (homeReArranged.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txvNoItemsInHome)?.viewGone()
            requireView().findViewById<RecyclerView>(R.id.rcvHome)?.viewVisible()
            //update home adapter items
            homeItemsList.clear()
            homeItemsList.addAll(homeReArranged)
            homeAdapter?.notifyDataSetChanged()
        } else {
            requireView().findViewById<TextView>(R.id.txvNoItemsInHome)?.viewVisible()
            requireView().findViewById<RecyclerView>(R.id.rcvHome)?.viewGone()
        }

        //do firebase for add to cart
        doFirebasePost()
    }

    /**
     * Shimmer and list are shown one at a time; hideSkeletonLoading reverses this exactly.
     */
    override fun showSkeletonLoading() {
        requireView().findViewById<LinearLayout>(R.id.sflHomeShimmer)?.viewVisible()
        requireView().findViewById<RecyclerView>(R.id.rcvHome)?.viewGone()
    }

    override fun hideSkeletonLoading() {
        requireView().findViewById<LinearLayout>(R.id.sflHomeShimmer)?.viewGone()
        requireView().findViewById<RecyclerView>(R.id.rcvHome)?.viewVisible()
    }

    override fun showCategorySkeletonLoading() {
    }

    override fun hideCategorySkeletonLoading() {
    }

    override fun onItemClick(position: Int) {

    }

    //on refresh home items
    override fun onRefresh() {
        // Swipe refresh goes to the network path, while first load in onViewCreated reads from the
        // database.
        getHomeFromApi()
    }

    override fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String) {
        Log.d("catLevel", catLevel)
        // Levels "2" and "3" route through goToSubCatPage, and "1" builds the same intent inline,
        // so all three open SubCategoryActivity with identical extras. Any other value, such as
        // "4", opens nothing.
        when (catLevel) {
            "1" -> {
                val intent = Intent(context, SubCategoryActivity::class.java)
                intent.putExtra("categoryId", categoryId)
                intent.putExtra("categoryTitle", categoryTitle)
                startActivity(intent)
            }

            "2" -> goToSubCatPage(categoryId, categoryTitle, catLevel)
            "3" -> goToSubCatPage(categoryId, categoryTitle, catLevel)
        }
    }

    /**
     * catLevel is accepted, but only categoryId and categoryTitle are put into the intent.
     */
    fun goToSubCatPage(categoryId: Int, categoryTitle: String, catLevel: String) {
        val intent = Intent(context, SubCategoryActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("categoryTitle", categoryTitle)
        startActivity(intent)

    }

    private fun initRecyclerView() {
        val layoutManager: LinearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvHome)?.setLayoutManager(layoutManager)
        // Each click interface is answered inline. Products open in MainActivity, sections and
        // categories open their own activities, and banners go through handleBannerClick.
        homeAdapter = activity?.let { activity ->
            HomeAdapter(context, homeItemsList, this,
                object : OnHomeProductClicked {
                    //call back for product
                    override fun onHomeProductClicked(product: Products) {
                        (this@HomeFragment.activity as? MainActivity)?.showProductDetails(product, -1)

                    }
                }, object : OnSeeAllClicked {
                    override fun onSeeAllClick(appCategory: AppCategory?) {
                        val intent = Intent(context, SeeAllActivity::class.java)
                        intent.putExtra("appCategory", appCategory)
                        startActivity(intent)
                    }
                }, object : OnHomeCategoryClicked {
                    override fun onHomeCatClicked(categoryId: Int, categoryTitle: String) {
                        val intent = Intent(context, SubCategoryActivity::class.java)
                        intent.putExtra("categoryId", categoryId)
                        intent.putExtra("categoryTitle", categoryTitle)
                        startActivity(intent)
                    }
                }, object : OnBrandClickListener {
                    override fun onBrandClicked(brandId: Int, brandTitle: String) {
                        val intent = Intent(context, BrandsActivity::class.java)
                        intent.putExtra("brandId", brandId)
                        intent.putExtra("brandTitle", brandTitle)
                        startActivity(intent)
                    }
                }, object : OnBannerClickListener {
                    override fun onBannerClick(
                        linkTo: String,
                        websiteUrl: String,
                        type: String,
                        products: Products?,
                        categories: Categories?
                    ) {
                        handleBannerClick(linkTo, websiteUrl, type, products, categories)
                    }
                }, object : OnServicesClickListener {
                    override fun onServiceClick(type: String) {
                        // When context is null the comparison is against null and is never true,
                        // so the tap falls through to CateringActivity with the type as
                        // serviceType.
                        if (type == context?.getString(R.string.franchise)) {
                            val intent = Intent(context, FranchiseActivity::class.java)
                            startActivity(intent)
                        } else {
                            val intent = Intent(context, CateringActivity::class.java)
                            intent.putExtra("serviceType", type)
                            startActivity(intent)
                        }
                    }
                },
                object : ViewAllClickListener {
                    override fun onViewAllClicked() {
                        val intent = Intent(context, ContactlessDeliveryActivity::class.java)
                        startActivity(intent)
                    }
                },
                activity
            )
        }

        requireView().findViewById<RecyclerView>(R.id.rcvHome)?.setAdapter(homeAdapter)

    }

    private fun handleBannerClick(
        linkTo: String,
        websiteUrl: String,
        type: String,
        product: Products?,
        categories: Categories?
    ) {
        // Only banners of type "home" are handled; any other type, or a linkTo other than product,
        // website or category, does nothing.
        when (type) {
            "home" -> {
                when (linkTo) {
                    "product" -> {
                        product?.let {
                            //show product details
                            (activity as? MainActivity)?.showProductDetails(it, -1, true)
                        }

                    }

                    "website" -> {
                        // Invalid URLs are dropped silently. A valid one is opened through a
                        // selector intent for the browser category, with the URL set as the intent
                        // data.
                        if (URLUtil.isValidUrl(websiteUrl)) {
                            val intent = Intent.makeMainSelectorActivity(
                                Intent.ACTION_MAIN,
                                Intent.CATEGORY_APP_BROWSER
                            )
                            intent.data = Uri.parse(websiteUrl)
                            startActivity(intent)
                        }
                    }

                    "category" -> {
                        categories?.let {
                            // A category with a null id is looked up as id 0.
                            presenter.getCategoriesFromDb(it.id ?: 0)
                        }
                    }
                }
            }
        }
    }

    private fun initListener() {
        //srl swipe refresh listener
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeHome)?.setOnRefreshListener(this)
    }

    fun getHomeFromApi() {
        activity?.let {
            // The warehouse id is read from preferences on every call, so a warehouse change is
            // used on the next refresh.
            presenter?.getHomeFromApi(
                getWarehouseId(),
                eventLog,
                it,
                requireView().findViewById<RelativeLayout>(R.id.rllCartView) as RelativeLayout,
                toShowContactlessDelivery
            )
        }
    }

    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(context)

    }

    fun doFirebasePost() {
        activity?.let {
            // Does nothing when the fragment is detached from its activity; otherwise it passes
            // the add-to-cart TextView to the presenter.
            presenter.doFirebasePost(
                eventLog, it, requireView().findViewById<TextView>(R.id.txvAddToCart)
                        as TextView
            )
        }
    }

    //get home items from db
    fun getHomeFromDb() {
        // Called from onViewCreated as the first data load, before any swipe refresh.
        presenter?.getHomeReaarangedFromDb()
    }
}
