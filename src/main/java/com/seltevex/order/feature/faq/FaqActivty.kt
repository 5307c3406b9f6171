/*
 * Lists FAQs in an expandable RecyclerView with swipe-to-refresh, reusing the privacy policy
 * layout. onCreate wires up the toolbar, the refresh listener and the adapter, then requests data.
 * Each request, including every pull to refresh, logs a screen event and asks the presenter to
 * fetch. Results come back through showFaqInList or showErrorDialog. Both stop the refresh spinner
 * and switch between the list and one text view that holds both the empty message and the error
 * message.
 */
package com.seltevex.order.feature.faq

import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.FaqAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.FaqResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import kotlinx.android.synthetic.main.activity_privacy_policy.*

class FaqActivty : BaseActivity<FaqView, FaqPresenter>(), FaqView,
    SwipeRefreshLayout.OnRefreshListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_privacy_policy)
        super.onCreate(savedInstanceState)
        // This replaces the instance made by the field initializer, which has already run by the
        // time onCreate executes.
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
        // The adapter must exist before getFaq runs, since showFaqInList calls
        // notifyDataSetChanged on the lateinit faqAdapter.
        initRecyclerView()
        getFaq()
    }

    var faqList: MutableList<FaqResponse> = mutableListOf()
    lateinit var faqAdapter: FaqAdapter
    var eventLogs = EventLogs()
    private fun initListener() {
        srFaq?.setOnRefreshListener(this)
    }

    override fun createPresenter(): FaqPresenter =
        FaqPresenter(this)

    override fun showFaqInList(faqList: List<FaqResponse>?) {
        if (srFaq.isRefreshing) {
            srFaq.isRefreshing = false
        }
        if (faqList.isNullOrEmpty()) {
            txvNoFaq?.viewVisible()
            rcvFaq?.viewGone()
        } else {
            txvNoFaq?.viewGone()
            rcvFaq?.viewVisible()
            // The list is cleared and refilled in place rather than reassigned, so the instance
            // handed to FaqAdapter is the one being updated.
            this.faqList.clear()
            this.faqList.addAll(faqList)
            faqAdapter.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showErrorDialog(errorMsg: String?) {
        srFaq?.isRefreshing = false
        txvNoFaq?.text = errorMsg
        txvNoFaq?.viewVisible()
        rcvFaq?.viewGone()
    }

    override fun onRefresh() {
        getFaq()
    }

    private fun getFaq() {
        eventLogs.screenEvent(
            eventLogs.getCreateEvent(this), "FAQs", this, txvNoFaq, "FAQs"
        )
        presenter.getFaqFromApi()
    }

    private fun initRecyclerView() {
        rcvFaq?.layoutManager = LinearLayoutManager(this)
        (rcvFaq?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rcvFaq.setHasFixedSize(true)

        faqAdapter = FaqAdapter(this, faqList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    // Only one entry stays expanded at a time
                    val isExpanded = faqList[position].isExpanded
                    faqList.forEach {
                        it.isExpanded = false
                    }
                    faqList[position].isExpanded = !isExpanded
                    faqAdapter.notifyDataSetChanged()

                }
            })
        rcvFaq?.adapter = faqAdapter
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.faqs)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
