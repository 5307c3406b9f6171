/*
 * Shows the user's redeem history as a paged list with pull-to-refresh. onCreate sets up the list
 * and asks the presenter for page 1. The presenter then calls back populateRedeemHistoryInView,
 * which replaces the list, or populateMoreRedeemHistoryInView, which appends a page. The paging
 * fields are shared with the PaginationScrollListener, which reads them to decide when
 * loadMoreItems may run. onRefresh resets those fields before it reloads.
 */
package com.seltevex.order.feature.redeemHistory

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.order.R
import com.seltevex.order.feature.orderdetail.setOrderColorsModel
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.RedeemHistoryAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.RedeemHistory
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.customviews.CustomDialog
import kotlinx.android.synthetic.main.activity_redeem_history.*

/**
 * The products redeemed with loyalty points, paged; opened from RedeemActivity's history link.
 */
class RedeemHistoryActivity : BaseActivity<RedeemHistoryView, RedeemHistoryPresenter>(),
    RedeemHistoryView, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var redeemHistoryAdapter: RedeemHistoryAdapter
    private var redeemHistoryList: MutableList<RedeemHistory> = mutableListOf()
    // The first page number, and also the fallback for totalPages and perPage when a response
    // leaves them out.
    private val pageStart = 1
    private var currentPage = pageStart
    private var totalPages = pageStart
    // Starting at 1 means the listener's full-page check passes as soon as one row is listed,
    // until a response sets the real value.
    private var perPage = pageStart
    private var isLoading = false
    private var isLastPage = false
    private var eventLogs = EventLogs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_history)
        // Replaces the EventLogs() created at construction with the shared instance before any
        // request uses it.
        eventLogs = EventLogs.getInstance()
        setSupportActionBar(toolBar)
        title = "Redeem History"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must run before the first request, because the populate callbacks use the lateinit
        // adapter and would fail if it were not yet assigned.
        initRecyclerView()
        srlRedeemHistory?.setOnRefreshListener(this)
        getRedeemHistory(pageStart, false)
    }

    override fun createPresenter() = RedeemHistoryPresenter(this)

    private fun getRedeemHistory(page: Int, refresh: Boolean) {
        presenter.getRedeemHistory(page, eventLogs, this, rcvRedeemHistory, refresh)
    }

    // Clearing isLoading and isLastPage lets the scroll listener fetch later pages again after the
    // reload; refresh=true tells the presenter this is a pull-to-refresh.
    override fun onRefresh() {
        currentPage = pageStart
        isLoading = false
        isLastPage = false
        getRedeemHistory(pageStart, true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcvRedeemHistory?.layoutManager = linearLayoutManager
        redeemHistoryAdapter = RedeemHistoryAdapter(this, redeemHistoryList)
        rcvRedeemHistory?.adapter = redeemHistoryAdapter
        rcvRedeemHistory?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun loadMoreItems() {
                // Set before the delayed request so scroll events during the 1500 ms wait cannot
                // trigger a second load of the same page.
                isLoading = true
                currentPage++
                Handler().postDelayed({ getRedeemHistory(currentPage, false) }, 1500)
            }

            override fun getTotalPageCount(): Int = totalPages

            override fun getPerPageCount(): Int = perPage

            override fun isLastPage(): Boolean = isLastPage

            override fun isLoading(): Boolean = isLoading

            // This screen has no fab, so both fab callbacks do nothing.
            override fun isFabSeen(): Boolean = false

            override fun hideFabIcon() {
            }

            override fun showFabIcon() {
            }
        })
    }

    override fun populateRedeemHistoryInView(
        redeemHistoryResp: BaseArrayResponse<RedeemHistory>?,
        totalPages: Int?,
        perPage: Int?,
        configResponse: ConfigResponse
    ) {
        // An absent color list becomes an empty one.
        redeemHistoryAdapter.orderColorModel = setOrderColorsModel(configResponse.orderColor ?: listOf())
        val rows = redeemHistoryResp?.data?.toMutableList() ?: mutableListOf()
        // The list is always cleared first, so a first or refreshed page never stacks on old rows.
        // An empty page shows the no-history text and returns before totalPages or isLastPage
        // change.
        redeemHistoryAdapter.clearAll()
        if (rows.isEmpty()) {
            txvNoRedeemHistory?.viewVisible()
            return
        }
        txvNoRedeemHistory?.viewGone()
        this.totalPages = totalPages ?: pageStart
        this.perPage = perPage ?: pageStart
        redeemHistoryAdapter.addAll(rows)
        // For example, with currentPage 1 and totalPages 3 a loading footer is added; with
        // currentPage 3 of 3 isLastPage becomes true and scrolling stops fetching.
        if (currentPage < this.totalPages) redeemHistoryAdapter.addLoadingFooter() else isLastPage = true
    }

    override fun populateMoreRedeemHistoryInView(
        redeemHistoryResp: BaseArrayResponse<RedeemHistory>?,
        totalPages: Int?,
        perPage: Int?,
        configResponse: ConfigResponse
    ) {
        // The footer is removed before the new rows are added, so it does not stay between pages;
        // totalPages and perPage keep the values from the first page.
        redeemHistoryAdapter.removeLoadingFooter()
        isLoading = false
        redeemHistoryAdapter.addAll(redeemHistoryResp?.data?.toMutableList())
        if (currentPage < this.totalPages) redeemHistoryAdapter.addLoadingFooter() else isLastPage = true
    }

    override fun showSkeletonLoading() {
        sflRedeemHistory?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        sflRedeemHistory?.viewGone()
    }

    override fun hideRefreshLoading() {
        srlRedeemHistory?.isRefreshing = false
    }

    override fun showErrorDialog(errorMsg: String?) {
        // Both spinners are stopped so the dialog is not shown over a loading state; OK closes the
        // screen.
        hideSkeletonLoading()
        hideRefreshLoading()
        CustomDialog.showMessagePop(this, errorMsg ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                onBackPressed()
            }
        })
    }
}
