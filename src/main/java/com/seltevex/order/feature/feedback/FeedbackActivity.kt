/*
 * Runs the feedback screen. onCreate sets up the section list and asks the presenter for the
 * sections, which come back through populateFeedbackResponseToSpinner. The submit click collects
 * the trimmed text and the selected section. It then sends a logged-in user's feedback directly,
 * while a guest's goes through validation and the details dialog first. The presenter reports back
 * through the loading, button, success and error callbacks.
 */
package com.seltevex.order.feature.feedback

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.FeedbackAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.FeedbackDialogListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.FeedbackResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * Feedback form opened from More: pick a section, write at least 20 characters and send. A guest
 * is asked for e-mail, name and phone first; a logged-in user's details come from the profile.
 */
class FeedbackActivity : BaseActivity<FeedbackView, FeedbackPresenter>(), FeedbackView,
    View.OnClickListener {

    // Replaced by the shared EventLogs instance in onCreate, before any click can pass it to the
    // presenter.
    private var eventLogs = EventLogs()
    // The same list object is handed to the adapter, so it is only changed in place and never
    // reassigned.
    private val feedbackSections: MutableList<FeedbackResponse> = mutableListOf()
    private lateinit var feedbackAdapter: FeedbackAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        eventLogs = EventLogs.getInstance()
        setSupportActionBar(toolBar)
        title = "Feedback"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initRecyclerView()
        btnSubmitFeedback?.setOnClickListener(this)
        // Called after initRecyclerView, because the sections callback uses the lateinit
        // feedbackAdapter and would throw if it ran first.
        presenter.getFeedbackFromDbOrApi()
    }

    override fun createPresenter() = FeedbackPresenter(this)

    private fun initRecyclerView() {
        rcvFeedbackSections?.layoutManager = LinearLayoutManager(this)
        feedbackAdapter = FeedbackAdapter(this, feedbackSections, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // One section at a time: the tapped row is selected and every other row cleared.
                feedbackSections.forEachIndexed { i, section -> section.isSelected = i == position }
                feedbackAdapter.notifyDataSetChanged()
            }
        })
        rcvFeedbackSections?.adapter = feedbackAdapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        // Only the submit button is handled; other views are ignored.
        if (v != btnSubmitFeedback) return
        hideKeyboard(edtFeedback)
        val content = edtFeedback?.text?.toString()?.trim() ?: ""
        // When no section is selected, an empty title is sent; only the guest path checks it here.
        val section = feedbackSections.firstOrNull { it.isSelected }?.title ?: ""
        // A null login status counts as logged out. Logged-in feedback goes to the presenter
        // without validateFeedback or the details dialog.
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            presenter.postFeedbackWhenLoggedIn(content, section, eventLogs, this, btnSubmitFeedback)
        } else if (presenter.validateFeedback(content, section, this)) {
            CustomDialog.showFeedbackInformation(this, object : FeedbackDialogListener {
                override fun onOkClicked(email: String, name: String, contactNumber: String) {
                    // content and section are the values captured at the click, not read again
                    // when OK is pressed.
                    presenter.postFeedback(name, email, content, contactNumber, section)
                }
            })
        }
    }

    override fun populateFeedbackResponseToSpinner(feedbackSections: List<FeedbackResponse>?) {
        // A null list leaves the sections empty. The new rows keep whatever isSelected the
        // response objects carry.
        this.feedbackSections.clear()
        feedbackSections?.let { this.feedbackSections.addAll(it) }
        feedbackAdapter.notifyDataSetChanged()
    }

    override fun showSkeletonLoading() {
        sflFeedback?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        sflFeedback?.viewGone()
    }

    override fun disableSubmitBtn() {
        btnSubmitFeedback?.isEnabled = false
    }

    override fun enableSubmitBtn() {
        btnSubmitFeedback?.isEnabled = true
    }

    override fun showSuccessToastAndGoBackToMore() {
        // The toast is shown before finish closes the screen and returns to the previous one.
        showToast("Thank you for your feedback.")
        finish()
    }

    override fun showErrorDialog(errorMsg: String?) {
        showMessagePop(errorMsg ?: "Something went wrong.")
    }
}
