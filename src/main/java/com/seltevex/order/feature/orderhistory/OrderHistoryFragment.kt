/*
 * Pages the order history into OrderHistoryAdapter. onRefresh resets the paging state and asks the
 * presenter for page 1, and the scroll listener asks for each page after that. The presenter
 * answers through populateFirstOrderPage, which replaces the list and reads the page totals, and
 * through populateOterOrderPages, which appends. Both add a loading footer while pages remain.
 * currentPage, isLoading and isLastPage are shared between these callbacks and the scroll
 * listener, which reads them to decide whether to load more.
 */
package com.seltevex.order.feature.orderhistory

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.order.R
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.feature.orderdetail.setOrderColorsModel
import com.seltevex.order.feature.ordertrack.OrderTrackActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.OrderHistoryAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.OnTrackOrReorderClick
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponseObj
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import kotlinx.android.synthetic.main.fragment_order_history.*

/**
 * The user's past orders, paged, inside ProfileActivity. A row opens the order detail; its button
 * tracks an open order or shows a finished one again.
 */
class OrderHistoryFragment : BaseFragment<OrderHistoryView, OrderHistoryPresenter>(),
    OrderHistoryView, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var orderHistoryAdapter: OrderHistoryAdapter
    // The click handlers look orders up in this list by adapter position.
    private var orderHistoryList: MutableList<OrderHistoryResponseObj> = mutableListOf()
    // The first page number, and also the fallback for the page totals.
    private val pageStart = 1
    private var currentPage = pageStart
    private var totalPages = pageStart
    private var perPage = pageStart
    // Set true when a further page is requested and back to false when it arrives; the scroll
    // listener reads it and isLastPage.
    private var isLoading = false
    private var isLastPage = false
    private var eventLogs = EventLogs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()
        initRecyclerView()
        srlOrderHistory?.setOnRefreshListener(this)
        // The first load goes through onRefresh, so it starts from the same reset state as a
        // pull-to-refresh.
        onRefresh()
    }

    override fun createPresenter() = OrderHistoryPresenter(context)

    private fun getOrderHistory() {
        // Always requests pageStart; later pages go through loadMoreOrders.
        presenter.getOrderHistory(pageStart, eventLogs, requireActivity(), rcvOrderHistory)
    }

    override fun onRefresh() {
        currentPage = pageStart
        isLoading = false
        isLastPage = false
        getOrderHistory()
    }

    private fun initRecyclerView() {
        // A new list is made each time the view is built and handed to the new adapter.
        orderHistoryList = mutableListOf()
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcvOrderHistory?.layoutManager = linearLayoutManager
        orderHistoryAdapter = OrderHistoryAdapter(requireContext(), orderHistoryList, object : OnItemClick {
            override fun onItemClick(position: Int) {
                openOrderDetail(orderHistoryList[position])
            }
        }, object : OnTrackOrReorderClick {
            override fun onTrackOrReorderClick(position: Int, trackOrReorder: String) {
                val order = orderHistoryList[position]
                // The label set by the adapter tells an order still on its way from a finished one.
                if (trackOrReorder == getString(R.string.track_order)) {
                    val intent = Intent(context, OrderTrackActivity::class.java)
                    intent.putExtra("orderId", order.id ?: 0)
                    intent.putExtra("orderNumber", order.orderNumber)
                    intent.putExtra("orderStatus", order.status)
                    startActivity(intent)
                } else {
                    openOrderDetail(order)
                }
            }
        })
        rcvOrderHistory?.adapter = orderHistoryAdapter
        rcvOrderHistory?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun loadMoreItems() {
                isLoading = true
                // currentPage moves on before the request, so populateOterOrderPages compares the
                // page just asked for with totalPages.
                currentPage++
                Handler().postDelayed({
                    if (view != null) activity?.let { presenter.loadMoreOrders(currentPage, eventLogs, it, rcvOrderHistory) }
                }, 1500)
            }

            override fun getTotalPageCount(): Int = totalPages

            override fun getPerPageCount(): Int = perPage

            override fun isLastPage(): Boolean = isLastPage

            override fun isLoading(): Boolean = isLoading

            // This list has no floating button, so the listener's button hooks do nothing.
            override fun isFabSeen(): Boolean = false

            override fun hideFabIcon() {
            }

            override fun showFabIcon() {
            }
        })
    }

    private fun openOrderDetail(order: OrderHistoryResponseObj) {
        val intent = Intent(context, OrderDetailActivity::class.java)
        intent.putExtra("orderId", order.id ?: 0)
        intent.putExtra("orderNumber", order.orderNumber)
        intent.putExtra("orderStatus", order.status)
        // A missing pickUp value is sent as false, and a missing id as 0.
        intent.putExtra("isPickUp", order.pickUp ?: false)
        intent.putExtra("isDiningOrOrder", getString(R.string.order))
        startActivity(intent)
    }

    private fun setCurrencyAndColors(configResponse: ConfigResponse?) {
        // The currency changes only when the config has one. The order colors are always reset,
        // from an empty list when the config or its colors are missing.
        configResponse?.currency?.let { orderHistoryAdapter.currency = it }
        orderHistoryAdapter.orderColorModel =
            requireContext().setOrderColorsModel(configResponse?.orderColor ?: listOf())
    }

    override fun populateFirstOrderPage(
        orderHistoryResp: OrderHistoryResponse?,
        totalPages: Int?,
        perPage: Int?,
        configResponse: ConfigResponse?
    ) {
        setCurrencyAndColors(configResponse)
        val orders = orderHistoryResp?.data
        orderHistoryAdapter.clearAll()
        // An empty first page shows the no-orders text and leaves the totals and paging flags as
        // onRefresh set them.
        if (orders.isNullOrEmpty()) {
            txvNoOrders?.viewVisible()
            return
        }
        txvNoOrders?.viewGone()
        // Missing totals fall back to 1, which makes this the last page.
        this.totalPages = totalPages ?: pageStart
        this.perPage = perPage ?: pageStart
        orderHistoryAdapter.addAll(orders)
        // For example, with 3 pages, pages 1 and 2 get a footer and page 3 sets isLastPage.
        if (currentPage < this.totalPages) orderHistoryAdapter.addLoadingFooter() else isLastPage = true
    }

    override fun populateOterOrderPages(
        orderHistoryResp: OrderHistoryResponse?,
        totalPages: Int?,
        perPage: Int?,
        configResponse: ConfigResponse?
    ) {
        // Later pages keep the totals and colors from the first page; the totals and config passed
        // here are not read.
        orderHistoryAdapter.removeLoadingFooter()
        isLoading = false
        orderHistoryAdapter.addAll(orderHistoryResp?.data)
        if (currentPage < this.totalPages) orderHistoryAdapter.addLoadingFooter() else isLastPage = true
    }

    override fun showSkeletonLoading() {
        sflOrderHistory?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        sflOrderHistory?.viewGone()
    }

    override fun hideRefreshLoading() {
        srlOrderHistory?.isRefreshing = false
    }
}
