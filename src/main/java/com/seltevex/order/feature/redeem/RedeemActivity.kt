/*
 * Shows a two-column grid of redeemable products, loaded page by page through the presenter, plus
 * a bottom sheet that holds a product detail fragment. onCreate reads the available-points extra,
 * sets up the bottom sheet, click listeners, grid and scroll listener, then requests the first
 * page. populateRedeemProducts replaces the grid contents and populateMoreRedeemProducts appends
 * later pages. The scroll listener shares isLoading, isLastPage, totalPages and perPage with those
 * two callbacks to decide when to fetch more. Tapping an item expands the sheet and attaches a
 * detail fragment, and collapsing the sheet pops every back stack entry.
 */
package com.seltevex.order.feature.redeem

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.order.R
import com.seltevex.order.feature.confirmRedeem.ConfirmRedeemFragment
import com.seltevex.order.feature.redeemHistory.RedeemHistoryActivity
import com.seltevex.order.feature.scanner.RedeemProductDetailFragment
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.RedeemProductsAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.response.RedeemProduct
import com.seltevex.order.feature.shared.model.response.RedeemProductResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_redeem.*
import java.util.ArrayList

class RedeemActivity : BaseActivity<RedeemView, RedeemPresenter>(), View.OnClickListener, RedeemView,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built in initRecyclerView over redeemProductsList, so it must exist before any populate
     * callback touches it.
     */
    lateinit var redeemProductAdapter: RedeemProductsAdapter
    /**
     * Set in loadMoreItems and cleared by onRefresh or by populateMoreRedeemProducts when it gets
     * non-empty data; the scroll listener reads it so a second page request is not started while
     * one is pending.
     */
    private var isLoading = false
    private var isLastPage = false
    private val pageStart = 1
    /**
     * totalPages and perPage stay at 1 until the first response with a page count arrives.
     */
    private var totalPages: Int = pageStart
    private var perPage: Int = pageStart
    /**
     * Incremented in loadMoreItems before the request is made, so it always names the page being
     * fetched.
     */
    var currentPage = pageStart
    var redeemProductsList: MutableList<RedeemProduct> = ArrayList()
    var eventLogs : EventLogs = EventLogs()
    /**
     * Raw points string from the launching intent, with "0.0" when the extra is absent.
     */
    var availablePts : String = "0.0"
    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem)
        // Replaces the instance created at field initialisation with the shared
        // EventLogs.getInstance() passed to every presenter call.
        eventLogs = EventLogs.getInstance()
        // The grid must be set up before getRedeemProducts, because the populate callbacks use the
        // lateinit adapter.
        getAvailablePtsFromIntent()
        initBottomSheet()
        initListener()
        initRecyclerView()
        getRedeemProducts(pageStart)
    }

    override fun createPresenter(): RedeemPresenter {
        return RedeemPresenter(this)
    }

    override fun showSkeletonLoading() {
        sflRedeemProducts?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        sflRedeemProducts?.viewGone()
    }

    override fun showLinearDotsLoading() {
        prbRedeem?.viewVisible()
    }
    override fun hideLinearDotsLoading() {
        prbRedeem?.viewGone()
    }

    /**
     * Resets paging so the scroll listener can load pages again from page 1.
     */
    override fun onRefresh() {
        isLoading = false
        isLastPage = false
        currentPage = pageStart
        getRedeemProducts(pageStart)
    }

    override fun hideRefreshLoading() {
    }

    /**
     * The adapter is cleared and refilled only when totalPages is non-null. For example, with
     * totalPages 3 and currentPage 1 a loading footer is added, while totalPages 1 marks the last
     * page. Null or empty data hides the grid and shows the empty layout.
     */
    override fun populateRedeemProducts(redeemResponse: RedeemProductResponse?, totalPages: Int?, perPage: Int?) {
        hideRefreshLoading()
        showAvailablePtsInView()

        val data = redeemResponse?.data
        if(!data.isNullOrEmpty()) {
            rcvRedeemProducts?.viewVisible()
            rllNoRedeemProducts?.viewGone()
            if (totalPages != null) {
                this@RedeemActivity.totalPages = totalPages
                // A null per-page count falls back to 1.
                this@RedeemActivity.perPage = perPage ?: 1
                redeemProductAdapter.clearAll()
                redeemProductAdapter.addAll(data)
                if (currentPage < totalPages) redeemProductAdapter.addLoadingFooter()
                else isLastPage = true
            }
        } else {
            rcvRedeemProducts?.viewGone()
            rllNoRedeemProducts?.viewVisible()
        }
    }

    /**
     * Compares against the stored totalPages, not the argument. For example, with currentPage 3
     * and totalPages 3 the footer is left off and isLastPage becomes true. Empty data changes
     * nothing.
     */
    override fun populateMoreRedeemProducts(redeemResponse: RedeemProductResponse?, totalPages: Int?, perPage: Int?) {
        val data = redeemResponse?.data
        if(!data.isNullOrEmpty()) {
            redeemProductAdapter.removeLoadingFooter()
            isLoading = false
            redeemProductAdapter.addAll(data)
            if (currentPage < this.totalPages) redeemProductAdapter.addLoadingFooter()
            else {
                isLastPage = true
                redeemProductAdapter.removeLoadingFooter()
            }
        }
    }

    private fun getAvailablePtsFromIntent() {
        // Reads the "availableLoyaltyPts" extra.
        availablePts = intent.getStringExtra("availableLoyaltyPts") ?: "0.0"
    }

    /**
     * A null message falls back to a generic text, and pressing OK runs the same path as the back
     * button.
     */
    override fun showErrorDialog(errorMsg: String?) {
        CustomDialog.showMessagePop(this, errorMsg ?: "Something went wrong.", object : DialogListener{
            override fun onOkClicked() {
                onBackPressed()
            }

        })
    }

    override fun goBack() {
    }

    override fun onClick(p0: View?) {
        when (p0) {
            imvBack -> onBackPressed()
            txvRedeemHistory -> startActivity(Intent(this, RedeemHistoryActivity::class.java))
        }
    }

    /**
     * When the sheet is expanded, back pops the detail fragment and collapses the sheet, or leaves
     * normally if nothing is stacked. When the sheet is collapsed, back leaves normally. In any
     * other sheet state, such as dragging or settling, back is ignored.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            if (supportFragmentManager.backStackEntryCount != 0) {
                supportFragmentManager.popBackStack()
                collapseBottomSheet()
            } else {
                super.onBackPressed()
            }
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            super.onBackPressed()
        }
    }

    private fun collapseBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun initListener() {
        imvBack?.setOnClickListener(this)
        txvRedeemHistory?.setOnClickListener(this)
    }

    private fun initRecyclerView() {
        redeemProductsList = ArrayList()
        // Two columns, vertical scroll, not reversed.
        val mLayoutManager = GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
        rcvRedeemProducts?.layoutManager = mLayoutManager
        redeemProductAdapter = RedeemProductsAdapter(this, redeemProductsList, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // Looks the tapped position up in redeemProductsList, the same list handed to the
                // adapter.
                val redeemProduct: RedeemProduct? = redeemProductsList[position]
                expandBottomSheet(redeemProduct)
            }
        })
        rcvRedeemProducts?.adapter = redeemProductAdapter

        rcvRedeemProducts.addOnScrollListener(object : PaginationScrollListener(mLayoutManager) {
            override fun hideFabIcon() {
            }

            override fun showFabIcon() {

            }

            override fun getTotalPageCount(): Int {
                return totalPages
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
            // Raises currentPage first, then asks for that page after a 1.5 second delay on a new
            // Handler.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1

                Handler().postDelayed({ getRedeemProducts(currentPage) }, 1500)
            }

            override fun getPerPageCount(): Int {
                return perPage
            }

            override fun isFabSeen(): Boolean {

                return false
            }

        })
    }

    /**
     * Acts only when the sheet is collapsed, so taps while it is open or moving attach no extra
     * detail fragment.
     */
    private fun expandBottomSheet(redeemProduct: RedeemProduct?) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            showRedeemProductDetailFragment(redeemProduct)
        }
    }

    fun getRedeemProducts(currentPage: Int) {
        presenter.getRedeemProducts(currentPage, eventLogs, this, rcvRedeemProducts)
    }

    /**
     * The product goes to the fragment as a parcelable under "redeemProductDetail".
     */
    private fun showRedeemProductDetailFragment(redeemProduct: RedeemProduct?) {
        val redeemProductDetailFragment = RedeemProductDetailFragment()
        val bundle = Bundle()
        bundle.putParcelable("redeemProductDetail", redeemProduct)
        redeemProductDetailFragment.arguments = bundle
        Router.attachFragment(this, R.id.frlContainer, redeemProductDetailFragment, "redeemProductDetailFragment", true)
    }

    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.rllProdBottomSheet))
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The dim overlay follows the slide offset up to 0.5. For example, an offset of
                // 0.3 gives alpha 0.3, and 0.8 is capped to 0.5.
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = slideOffset
                } else {
                    viewTransparentLayout?.alpha = 0.5f
                }
                viewTransparentLayout?.viewVisible()
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Checks the behavior's current state rather than the newState argument.
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    viewTransparentLayout?.viewGone()
                    // Collapsing the sheet by any means clears the detail fragments.
                    popFragmentFromBackStack()
                }
            }
        })
    }

    /**
     * Calls popBackStack once per entry counted up front. popBackStack is asynchronous, so the
     * pops run after this method returns. The closing collapse does nothing when the sheet is
     * already collapsed, as it is when reached from onStateChanged.
     */
    override fun popFragmentFromBackStack() {
        val count: Int = supportFragmentManager.backStackEntryCount
        for (i in 0 until count) {
            supportFragmentManager.popBackStack()
        }
        collapseBottomSheet()
    }

    /**
     * Sends the redeem request for productId through the presenter with the same eventLogs and
     * grid view used for loading.
     */
    fun doRedeemProduct(productId: Int) {
        presenter.postRedeemProducts(productId, eventLogs, this, rcvRedeemProducts)
    }

    fun showConfirmRedeemDialog(points : String? , redeemProductId: Int?) {
        val fragment = ConfirmRedeemFragment()
        val bundle = Bundle()
        bundle.putString("redeemPoints", points)
        // A null product id is stored as 0.
        bundle.putInt("redeemProductId", redeemProductId ?: 0)
        fragment.arguments = bundle
        // Shown as a dialog on a new transaction with no tag.
        fragment.show(supportFragmentManager.beginTransaction(), null)
    }

    private fun showAvailablePtsInView() {
        // Rounds the points string with GlobalUtils.roundOff. It is refreshed on every first-page
        // populate.
        txvAvailablePts?.text = GlobalUtils.roundOff(availablePts)
        txvAvaPts?.text = getString(R.string.points)
        txvAvaPtsText?.text = getString(R.string.available_pts)
        lnlAvailablePts?.background = getDrawable(R.drawable.ic_available_pts)
    }
}
