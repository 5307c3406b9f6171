/*
 * Shows a paged, swipe-refreshable category list and routes taps on categories and banners to
 * other screens. Loading runs through CategoryPresenter: getCategories and loadMoreCaegories ask
 * it for a page, and it answers through CategoryView callbacks such as populateCategoriesInView,
 * setErrorMsgText and the skeleton show and hide methods. The paging fields currentPage,
 * totalPages, perPage, isLoading and isLastPage are shared between those callbacks and the scroll
 * listener built in initRecyclerView. The list and listener have to be set up before the first
 * page is requested, and onViewCreated does them in that order.
 */
package com.seltevex.order.feature.category

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.CategoryAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.OnBannerClickListener
import com.seltevex.order.feature.shared.listener.OnClickListener
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.CategoriesRearranged
import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils
import com.facebook.shimmer.ShimmerFrameLayout

class CategoryFragment : BaseFragment<CategoryView, CategoryPresenter>(), CategoryView,
    OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Set true once a delivered page number reaches totalPages, and reported to the pagination
     * listener through isLastPage().
     */
    private var isLastPage = false
    /**
     * Set by the scroll listener when it schedules a request and cleared when a later page is
     * delivered; reported to the listener through isLoading().
     */
    private var isLoading = false

    private lateinit var myView: View

    /**
     * Handed to the adapter at setup and replaced with a fresh list on every initRecyclerView
     * call.
     */
    private var categoriesList: MutableList<CategoriesRearranged> = ArrayList()
    private val pageStart = 1
    /**
     * Taken from the first page's response only; later pages don't update them. Both start at 1,
     * so a fragment that has not loaded yet counts as a single page.
     */
    private var totalPages = 1
    private var perPage = 1
    /**
     * Advanced by the scroll listener before the next page is requested, so it already holds the
     * number of the page being loaded when that page arrives.
     */
    private var currentPage = pageStart
    var eventLogs: EventLogs = EventLogs()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only once per fragment instance and returned again on later calls;
        // onViewCreated still runs each time and repeats the list setup and the first-page load.
        if (!(::myView.isInitialized)) {
            myView = inflater.inflate(R.layout.fragment_category, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()

        initRecyclerView()
        initListener()
        // Paging state is reset before the first request, so a view created again starts from page
        // 1 instead of the page reached earlier.
        currentPage = pageStart
        isLastPage = false
        isLoading = false
        getCategories(true, 1)
    }

    override fun createPresenter(): CategoryPresenter {
        return CategoryPresenter()
    }

    override fun populateCategoriesInView(
        categoriesList: List<CategoriesRearranged>,
        page: Int?,
        totalPages: Int?,
        perPage: Int?,
        count: Int?,
        totalCat: Int?
    ) {
        // Only page 1 replaces the list and stops the swipe spinner; any other page number,
        // including null, is appended. A null totalPages on page 1 leaves the adapter unchanged,
        // since the clear and add run inside the let.
        if (page == 1) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshCategories)?.let {
                if (it.isRefreshing) requireView().findViewById<SwipeRefreshLayout>(
                    R.id.srlSwipeRefreshCategories
                )?.isRefreshing = false
            }
            Log.d("categoriesList", categoriesList.size.toString())
            if (categoriesList.isNotEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rcvCategories)
                    ?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txvErrorMsg)?.visibility = View.GONE
                totalPages?.let { total ->
                    this.totalPages = total
                    this.perPage = perPage ?: 1
                    // The adapter is cleared before adding so a refresh shows only the new first
                    // page. Example: currentPage 1 with totalPages 3 adds a loading footer;
                    // totalPages 1 marks the last page at once.
                    categoryAdapter?.clearAll()
                    categoryAdapter?.addAll(categoriesList)
                    if (this.currentPage < total) categoryAdapter?.addLoadingFooter()
                    else isLastPage = true
                }
            } else {
                // An empty first page empties the list handed to the adapter, reattaches the
                // adapter and shows the error text in place of the list.
                this.categoriesList.clear()
                requireView().findViewById<RecyclerView>(R.id.rcvCategories)
                    ?.adapter = categoryAdapter
                requireView().findViewById<RecyclerView>(R.id.rcvCategories)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.txvErrorMsg)?.visibility = View.VISIBLE
            }
        } else {
            // Clearing isLoading lets the scroll listener schedule the next page. With totalPages
            // 3, a footer is added again after page 2 arrives; after page 3, isLastPage becomes
            // true.
            isLoading = false
            categoryAdapter?.addAll(categoriesList)
            if (this.currentPage < this.totalPages)
                categoryAdapter?.addLoadingFooter()
            else
                isLastPage = true
        }
        stopShimmer()
    }

    private fun stopShimmer() {
    }

    override fun hideBottomLoading() {}

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * hasProduct is not used; the intent carries only the id and title.
     */
    override fun onSubCategoryClicked(
        categoryId: Int,
        subCategoryTitle: String,
        hasProduct: Boolean
    ) {
        val intent = Intent(context, SubCategoryActivity::class.java)
        intent.putExtra("categoryTitle", subCategoryTitle)
        intent.putExtra("categoryId", categoryId)
        startActivity(intent)
    }

    /**
     * Same reset as onViewCreated, but the request goes out without the skeleton, since the swipe
     * spinner is already showing.
     */
    override fun onRefresh() {
        isLastPage = false
        isLoading = false
        currentPage = 1
        getCategories(false, 1)
    }

    override fun hideSwipeLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshCategories)?.let {
            if (it.isRefreshing) requireView().findViewById<SwipeRefreshLayout>(
                R.id.srlSwipeRefreshCategories
            )?.isRefreshing = false
        }

    }

    /**
     * Besides setting the message, this hides both the list and the skeleton so only the text
     * remains.
     */
    override fun setErrorMsgText(errorMsg: String) {
        requireView().findViewById<TextView>(R.id.txvErrorMsg)?.text = errorMsg
        requireView().findViewById<RecyclerView>(R.id.rcvCategories)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txvErrorMsg)?.visibility = View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflCategories)?.viewGone()
    }

    override fun hideSkeletonLoading() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflCategories)?.viewGone()
        requireView().findViewById<RecyclerView>(R.id.rcvCategories)?.viewVisible()


    }

    override fun showSkeletonLoading() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflCategories)?.viewVisible()
        requireView().findViewById<RecyclerView>(R.id.rcvCategories)?.viewGone()
    }

    /**
     * Levels 1, 2 and 3 all open SubCategoryActivity with the same id and title extras; any other
     * level does nothing.
     */
    override fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String) {
        Log.d("catLevel", catLevel)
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

    /**
     * catLevel is accepted but not put into the intent.
     */
    fun goToSubCatPage(categoryId: Int, categoryTitle: String, catLevel: String) {
        val intent = Intent(context, SubCategoryActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("categoryTitle", categoryTitle)
        startActivity(intent)

    }

    private fun initRecyclerView() {
        // A new list on each call, so the adapter built below never shares entries with a previous
        // setup.
        categoriesList = ArrayList()
        val categoryLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvCategories)?.layoutManager =
            categoryLayoutManager
        // The adapter is built only while the fragment is attached to an activity; otherwise it
        // stays null and every categoryAdapter call in this class does nothing.
        categoryAdapter = activity?.let {
            CategoryAdapter(
                context,
                categoriesList,
                this,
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
                },
                it
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rcvCategories)?.adapter = categoryAdapter

        requireView().findViewById<RecyclerView>(R.id.rcvCategories).addOnScrollListener(object :
            PaginationScrollListener(categoryLayoutManager) {
            // These overrides read the fragment's fields at call time, so the listener sees the
            // latest paging state.
            override fun getTotalPageCount(): Int = totalPages

            override fun getPerPageCount(): Int = perPage

            override fun isLastPage(): Boolean = isLastPage

            override fun isLoading(): Boolean = isLoading

            override fun loadMoreItems() {
                // currentPage is advanced before the delayed call, so the posted lambda reads the
                // new value. With currentPage 1, page 2 is requested 1500 ms later, and only if
                // the fragment still has a view.
                isLoading = true
                currentPage++
                Handler().postDelayed({
                    if (view != null) loadMoreCaegories(currentPage)
                }, 1500)
            }

            override fun hideFabIcon() {
            }

            override fun showFabIcon() {
            }

            override fun isFabSeen(): Boolean {
                return false
            }
        })
    }

    fun getCategories(showSkeletonLoading: Boolean, page: Int) {
        // The warehouse id is read from preferences on each request, and nothing is requested when
        // the fragment has no context or activity.
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        context?.let {ctx ->
            activity?.let {act ->
                val viewMain = requireView().findViewById<RecyclerView>(R.id.rcvCategories)
                // An empty string goes in the second argument; the presenter also receives the
                // list view and the skeleton flag.
                presenter.getCategoriesFromApi(
                    ctx, "", warehouseId, page, eventLogs, act, viewMain,showSkeletonLoading
                )
            }
        }
    }

    internal fun loadMoreCaegories(currentPage: Int) {
        // The page is fetched while it is within totalPages; past it the loading footer is
        // removed. With totalPages 3, pages 2 and 3 are requested here.
        if (currentPage <= this.totalPages) {
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
            // As in getCategories, the request is skipped when there is no context or activity.
            context?.let { c ->
                activity?.let { a ->
                    val viewMain = requireView().findViewById<RecyclerView>(R.id.rcvCategories)
                    presenter.loadMoreCategories(
                        c, "", warehouseId, currentPage, eventLogs, a, viewMain
                    )
                }
            }
        } else categoryAdapter?.removeLoadingFooter()
    }

    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshCategories)
            ?.setOnRefreshListener(this)
    }


    private fun handleBannerClick(
        linkTo: String,
        websiteUrl: String,
        type: String,
        product: Products?,
        categories: Categories?
    ) {
        // Only banners of type category are handled; for those, linkTo selects a category lookup,
        // a browser or the product screen, and other values do nothing.
        when (type) {
            "category" -> {
                when (linkTo) {
                    "category" -> {
                        categories?.let {
                            // A category without an id is looked up with 0.
                            presenter.getCategoriesFromDb(it.id ?: 0)
                        }
                    }
                    "website" -> {
                        // Invalid URLs are ignored. The selector intent asks the system for an app
                        // in the browser category and passes the URL as its data.
                        if (URLUtil.isValidUrl(websiteUrl)) {
                            val goWeb = Intent.makeMainSelectorActivity(
                                Intent.ACTION_MAIN,
                                Intent.CATEGORY_APP_BROWSER
                            )
                            goWeb.data = Uri.parse(websiteUrl)
                            startActivity(goWeb)
                        }
                    }
                    "product" -> {
                        // Product details open only when the host activity is MainActivity.
                        product?.let {
                            (activity as? MainActivity)?.showProductDetails(
                                it,
                                -1,
                                true
                            )
                        }
                    }
                }
            }
        }
    }
}
