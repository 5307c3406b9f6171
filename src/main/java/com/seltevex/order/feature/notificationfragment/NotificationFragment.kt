/*
 * Lists notifications in a RecyclerView with pull-to-refresh, an empty state and paging hooks. It
 * must be hosted by NotificationActivity, because several calls cast the activity to it.
 * onViewCreated builds the list and adapter and registers the refresh listener, then hands the
 * activity's notifList to the presenter. populateNotificationsInView, the view callback, stops any
 * refresh spinner and then either fills the list or shows the empty state. Pull-to-refresh asks
 * the activity for new notifications, and the scroll listener advances currentPage and schedules
 * loadMoreNotifs.
 */
package com.seltevex.order.feature.notificationfragment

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
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.NotificationAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.feature.shared.model.response.NotificationResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.customviews.RegularTextView

class NotificationFragment : BaseFragment<NotificationView, NotificationPresenter>(),
    NotificationView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The scroll listener reads this paging state on each check; once isLoading is true, it blocks
     * further load-more requests while a page is pending.
     */
    private var isLastPage: Boolean = false
    private var isLoading: Boolean = false

    private lateinit var myView: View

    lateinit var notificationAdapter: NotificationAdapter
    var notificationsListRearranged: MutableList<NotificationReArranged> = mutableListOf()
    private val pageStart = 1
    private var totalPages: Int = 1
    private var perPage: Int = 1
    /**
     * Starts at pageStart (1) and is incremented before each delayed load-more.
     */
    private var currentPage = pageStart
    var eventLogs: EventLogs = EventLogs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept across onCreateView calls, so a recreated view hierarchy
        // reuses it, while onViewCreated still reruns setup and replaces the adapter each time.
        if (!::myView.isInitialized) {
            this.myView = inflater.inflate(R.layout.fragment_notification, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()

        // Replaces the default-constructed EventLogs with the shared instance returned by
        // getInstance.
        eventLogs = EventLogs.getInstance()

        initListener()
        getNotificationsFromApi()
    }

    override fun createPresenter(): NotificationPresenter {
        return NotificationPresenter(requireContext())
    }

    override fun showSkeletonLoading() {
    }

    override fun hideSkeletonLoading() {
    }

    override fun setNotificationsList(it: List<NotificationResponse>, fromPos: Int) {
    }

    override fun populateNotificationsInView(notifList: List<NotificationReArranged>) {

        // Data has arrived, so any running pull-to-refresh spinner is stopped; the null check
        // tolerates a layout without the refresh view.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshNotifs) != null && requireView().findViewById<SwipeRefreshLayout>(
                R.id.srlSwipeRefreshNotifs
            ).isRefreshing
        ) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshNotifs)?.isRefreshing =
                false
        }

        if (notifList.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.rllNoNotifs)?.viewGone()
            requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.viewVisible()

            // The list is mutated in place rather than reassigned, because the adapter was built
            // around this same list object in initRecyclerView.
            notificationsListRearranged.clear()
            notificationsListRearranged.addAll(notifList)
            notificationAdapter.notifyDataSetChanged()
        } else {
            // An empty list sets the empty-state image and text, then swaps the RecyclerView for
            // the no-notifications layout.
            changeNotifImageAndTitle()

            requireView().findViewById<RelativeLayout>(R.id.rllNoNotifs)?.viewVisible()
            requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.viewGone()
        }
    }

    /**
     * The cast throws ClassCastException if the host is not a NotificationActivity.
     */
    override fun onRefresh() {
        (activity as NotificationActivity).getNewNotifsFromApi(0)
    }

    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshNotifs)
            ?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        // A fresh list must exist before the adapter is built around it below.
        notificationsListRearranged = mutableListOf()
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.layoutManager = linearLayoutManager
        notificationAdapter = NotificationAdapter(context, notificationsListRearranged)
        requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.adapter = notificationAdapter
        requireView().findViewById<RecyclerView>(R.id.rcvNotifs)
            .addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
                // These overrides read the fragment's fields when they are called, so later
                // changes to the paging state take effect without registering the listener again.
                override fun getTotalPageCount(): Int {
                    return totalPages
                }

                override fun getPerPageCount(): Int {
                    return perPage
                }

                override fun isLastPage(): Boolean {
                    return isLastPage
                }

                override fun isLoading(): Boolean {
                    return isLoading
                }

                override fun loadMoreItems() {
                    // Example: with currentPage at 1, a trigger sets isLoading, moves to page 2
                    // and calls loadMoreNotifs(2) 1500 ms later on the current thread's looper;
                    // the lambda reads currentPage when it runs, not when it is posted.
                    isLoading = true
                    currentPage++

                    Handler().postDelayed({
                        loadMoreNotifs(currentPage)
                    }, 1500)
                }

                override fun hideFabIcon() {
                }

                override fun isFabSeen(): Boolean {
                    return false
                }

                override fun showFabIcon() {
                }

            })
    }

    fun getNotificationsFromApi() {
        // Passes the list the activity already holds to the presenter; the cast requires a
        // NotificationActivity host.
        presenter.getOnlyNotifications((activity as NotificationActivity).notifList)
    }

    internal fun loadMoreNotifs(currentPage: Int) {

    }

    /**
     * Sets the empty-state image and description; both lookups are null-safe, so a layout missing
     * either view just skips it.
     */
    private fun changeNotifImageAndTitle() {
        requireView().findViewById<ImageView>(R.id.imvNoNotifs)?.setImageResource(R.drawable.ic_no_notifs)
        requireView().findViewById<RegularTextView>(R.id.txvNotifErrorDesc)?.text = getString(R.string.no_notif_desc)
    }
}
