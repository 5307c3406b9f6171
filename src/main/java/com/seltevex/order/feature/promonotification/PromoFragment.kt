/*
 * Shows the promo subset of NotificationActivity's notifications. On view creation it sets up the
 * list and pull-to-refresh, then asks the presenter to filter the activity's notifList. The answer
 * arrives through populatePromoNotificationsInView. Product taps go to the activity, and category
 * taps go to the presenter, which answers through openCategoryPage. The fragment must sit in
 * NotificationActivity because it casts its activity to that class.
 */
package com.seltevex.order.feature.promonotification

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.order.R
import com.seltevex.order.feature.notification.NotificationActivity
import com.seltevex.order.feature.shared.adapter.NotificationAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.OnProductCategoryClickListener
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.feature.subcategory.SubCategoryActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import java.util.Locale

/**
 * NotificationActivity's promo tab: the product and category notifications from the activity's
 * list. A product opens in the activity's detail sheet, a category in SubCategoryActivity.
 */
class PromoFragment : BaseFragment<PromoView, PromoPresenter>(), PromoView,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var myView: View
    private lateinit var notificationAdapter: NotificationAdapter
    /**
     * The adapter reads this list in place. It is only cleared and refilled, never replaced, so
     * the adapter always holds the same list.
     */
    private val promoList: MutableList<NotificationReArranged> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated once per instance, like the other notification tabs.
        if (!::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_notification, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built before the filter request so the result has an adapter to notify.
        initRecyclerView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshNotifs)?.setOnRefreshListener(this)
        getPromoNotifs()
    }

    override fun createPresenter(): PromoPresenter {
        return PromoPresenter(requireContext())
    }

    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rcvNotifs)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        notificationAdapter = NotificationAdapter(context, promoList, object : OnProductCategoryClickListener {
            override fun onProductOrCategoryClick(type: String, typeId: Int) {
                // Any type containing "products" in any case, such as "Products", opens the detail
                // sheet. Every other type is treated as a category id.
                if (type.lowercase(Locale.getDefault()).contains("products")) {
                    (activity as NotificationActivity).showProductDetails(typeId)
                } else {
                    presenter.getCategoriesFromDb(typeId)
                }
            }
        })
        recyclerView?.adapter = notificationAdapter
    }

    /**
     * Filters the list the activity already holds; NotificationActivity calls this again after a
     * refresh started from this tab.
     */
    fun getPromoNotifs() {
        presenter.getOnlyPromoNotifs((activity as NotificationActivity).notifList)
    }

    /**
     * The refresh is left to the activity, and the spinner stops when the list comes back through
     * populatePromoNotificationsInView.
     */
    override fun onRefresh() {
        (activity as NotificationActivity).getNewNotifsFromApi(9)
    }

    override fun populatePromoNotificationsInView(promoList: List<NotificationReArranged>) {
        // The spinner stops on every result, whether empty or not.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeRefreshNotifs)?.isRefreshing = false
        this.promoList.clear()
        this.promoList.addAll(promoList)
        // The whole list was swapped, so the adapter reloads fully.
        notificationAdapter.notifyDataSetChanged()
        // An empty result replaces the list with the empty-state layout.
        if (promoList.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.rllNoNotifs)?.viewVisible()
            requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.viewGone()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rllNoNotifs)?.viewGone()
            requireView().findViewById<RecyclerView>(R.id.rcvNotifs)?.viewVisible()
        }
    }

    /**
     * The category level found by the presenter is not needed: SubCategoryActivity takes the id and
     * title for every level.
     */
    override fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String) {
        // Only the id and the title are sent.
        val intent = Intent(context, SubCategoryActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("categoryTitle", categoryTitle)
        startActivity(intent)
    }
}
