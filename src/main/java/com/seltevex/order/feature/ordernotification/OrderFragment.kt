/*
 * Lists order notifications taken from the host NotificationActivity's notifList, which the
 * presenter filters before calling back populateOrderNotificationsInView. Each callback replaces
 * the whole list, or shows a no-orders image and message when empty. Pull-to-refresh hands the
 * fetch to the activity. The fragment must be hosted by NotificationActivity, since onRefresh and
 * getOrderNotifications cast activity to it and would throw ClassCastException otherwise. A
 * pagination scroll listener reads the fragment's paging fields and advances currentPage.
 */
package com.seltevex.order.feature.ordernotification

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.order.R
import com.seltevex.order.feature.notification.NotificationActivity
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.NotificationAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.OnOrderNotificationClickListener
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.customviews.RegularTextView

class OrderFragment :
    BaseFragment<OrderNotificationView, OrderNotificationPresenter>(),
    OrderNotificationView,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept across view recreation so the layout is inflated only once per fragment instance.
     */
    lateinit var myView: View
    lateinit var notificationAdapter: NotificationAdapter
    /**
     * After initRecyclerView this is the same list instance the adapter displays, so it is changed
     * in place rather than reassigned.
     */
    var notificationsList: MutableList<NotificationReArranged> = arrayListOf()

    /**
     * Serves both as the starting page and as the step added to currentPage on each load.
     */
    private val pageStart = 1
    internal var isLoading = false
    internal var isLastPage = false

    /**
     * These values are what the pagination listener reports through getTotalPageCount and
     * getPerPageCount.
     */
    internal var totalPages = pageStart
    internal var perPage = pageStart
    internal var currentPage = pageStart

    var eventLogs = EventLogs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_notification, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the default instance with the shared one from EventLogs.getInstance().
        eventLogs = EventLogs.getInstance()

        // The adapter has to exist before notifications are requested, because
        // populateOrderNotificationsInView calls notifyDataSetChanged on the lateinit
        // notificationAdapter.
        initRecyclerView()
        initListener()

        getOrderNotifications()
    }

    override fun createPresenter(): OrderNotificationPresenter {
        return OrderNotificationPresenter(requireContext())
    }

    override fun populateOrderNotificationsInView(orderList: List<NotificationReArranged>) {

        // Ends any pull-to-refresh spinner once results arrive, whether or not they are empty.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshNotifs)
                ?.isRefreshing == true
        ) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshNotifs)
                ?.isRefreshing = false
        }

        // With three items, the list is cleared, refilled with those three and redrawn. With none,
        // the RecyclerView is hidden and the empty-state layout shown.
        if (orderList.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.rllNoNotifs)?.viewGone()
            requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.viewVisible()
            notificationsList.clear()
            notificationsList.addAll(orderList)
            notificationAdapter.notifyDataSetChanged()
        } else {
            changeOrderNotifImageAndTitle()
            requireView().findViewById<RelativeLayout>(R.id.rllNoNotifs)?.viewVisible()
            requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.viewGone()
        }
    }

    /**
     * The fragment does not fetch here; it clears the spinner only in
     * populateOrderNotificationsInView.
     */
    override fun onRefresh() {
        (activity as NotificationActivity).getNewNotifsFromApi(5)
    }

    internal fun loadMoreNotifs(page: Int) {
    }

    fun getOrderNotifications() {
        presenter.getOrderNotifOnly((activity as NotificationActivity).notifList)
    }

    private fun initRecyclerView() {
        // A new list is handed to the new adapter, and from then on both hold this one instance.
        notificationsList = arrayListOf()
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.layoutManager = linearLayoutManager
        notificationAdapter = NotificationAdapter(
            context,
            notificationsList,
            orderNotifListener = object : OnOrderNotificationClickListener {
                // Opens the order detail screen, passing the tapped id under the "orderId" extra.
                override fun onOrderNotifClick(orderId: Int) {
                    val intent = Intent(context, OrderDetailActivity::class.java)
                    intent.putExtra("orderId", orderId)
                    startActivity(intent)
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.adapter = notificationAdapter

        // The listener holds no paging state itself; each override reads the fragment's fields.
        requireView().findViewById<RecyclerView>(R.id.rcvNotifs)!!.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            override fun getTotalPageCount(): Int {
                return totalPages
            }

            override fun getPerPageCount(): Int {
                return perPage
            }

            override fun isLastPage(): Boolean {
                return this@OrderFragment.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@OrderFragment.isLoading
            }

            override fun loadMoreItems() {
                // Set before scheduling so that isLoading reports true while the delayed load is
                // pending.
                this@OrderFragment.isLoading = true
                //you have to call loadmore items to get more data
                currentPage += pageStart
                // With currentPage at 1, it becomes 2 and loadMoreNotifs(2) runs 1500 ms later on
                // the thread whose Looper created the Handler.
                Handler().postDelayed({
                    loadMoreNotifs(currentPage)
                }, 1500)
            }

            // The FAB hooks do nothing, and isFabSeen always reports false.
            override fun showFabIcon() {
                // do nothing
            }

            override fun hideFabIcon() {
                // do nothing
            }

            override fun isFabSeen(): Boolean {
                return false
            }
        })
    }

    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshNotifs)?.setOnRefreshListener(this)
    }

    private fun changeOrderNotifImageAndTitle() {
        // Switches the shared empty-state image and description to their order-specific versions
        // before the empty layout is shown.
        requireView().findViewById<ImageView>(R.id.imvNoNotifs)?.setImageResource(R.drawable.ic_no_orders)
        requireView().findViewById<RegularTextView>(R.id.txvNotifErrorDesc)?.text = getString(R.string.no_order_notif_desc)
    }
}
