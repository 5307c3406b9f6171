/*
 * Robolectric tests cover the FAQ list and the feedback form, run against the test server that
 * setUp points the app at. Only the feedback tests log a user in or mark the app as a guest.
 * list() measures and lays out a RecyclerView so its rows have view holders that can be clicked.
 * feedbackWith does the steps common to every feedback submission: it sets the flag that makes the
 * screen fetch its sections, waits for four, picks the second, types the message and taps submit.
 * Each feedback test first notes how many submissions the shop holds, then reads the new one at
 * that index.
 */
package com.seltevex.order.feature.account

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.loginSeedUser
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.feature.faq.FaqActivty
import com.seltevex.order.feature.feedback.FeedbackActivity
import com.seltevex.order.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** FAQ (L1) and feedback (L2). */
@RunWith(RobolectricTestRunner::class)
class SupportScreensTest {
    @Before
    fun setUp() {
        pointAppAtServer()
    }

    /**
     * A list that was never laid out has no view holders. The 4000-pixel height leaves room for
     * every row of these short lists.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id).apply {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun faqListsTheQuestionsAndATapOpensAnAnswer() {
        val activity = Robolectric.buildActivity(FaqActivty::class.java).setup().get()
        // The server's FAQ has three questions, and row 1 is the second.
        waitFor("the questions") { activity.faqList.size == 3 }
        val row = activity.list(R.id.rcvFaq).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Can I pay online?", row.findViewById<TextView>(R.id.txvQuestion).text.toString())
        row.findViewById<View>(R.id.rllFaq).performClick()
        assertTrue(activity.faqList[1].isExpanded)
        // The row is looked up again after the click because the adapter may bind it anew. In an
        // expanded row the test expects vwQA to be GONE.
        val answer = activity.list(R.id.rcvFaq).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.vwQA)
        assertEquals(View.GONE, answer.visibility)
    }

    @Test
    fun faqRefreshThatFailsEndsTheSpinner() {
        val activity = Robolectric.buildActivity(FaqActivty::class.java).setup().get()
        waitFor("the questions") { activity.faqList.size == 3 }
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.srFaq)
        // This fault makes the server answer 500 to the FAQ request, so the refresh takes its
        // failure path, which must still stop the spinner.
        server.faults["GET faq"] = 500
        // onRefresh is called directly instead of by a swipe, so the spinner is switched on by
        // hand first.
        refresh.isRefreshing = true
        activity.onRefresh()
        waitFor("the spinner to stop") { !refresh.isRefreshing }
    }

    private fun feedbackWith(message: String): FeedbackActivity {
        // As MainActivity sets it on every start
        PreferenceUtils.saveToGetFeedbackFromApi(true, app)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        waitFor("the sections") { activity.list(R.id.rcvFeedbackSections).adapter?.itemCount == 4 }
        // The tap selects section 1, the second one; the logged-in test expects it to be sent as
        // the subject Delivery.
        activity.list(R.id.rcvFeedbackSections).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<View>(R.id.rllFeedbackSelection).performClick()
        activity.findViewById<EditText>(R.id.edtFeedback).setText(message)
        activity.findViewById<View>(R.id.btnSubmitFeedback).performClick()
        return activity
    }

    @Test
    fun loggedInFeedbackIsSentWithTheProfile() {
        loginSeedUser()
        // The count taken before submitting is the index the new submission will have.
        val sent = server.shop.submissions.size
        val activity = feedbackWith("The momo arrived hot and on time.")
        waitFor("the feedback") { activity.isFinishing }
        // Each submission is a pair of its kind and its JSON body.
        val (kind, body) = server.shop.submissions[sent]
        assertEquals("feedback", kind)
        assertEquals("Delivery", body.get("subject").asString)
        assertEquals("The momo arrived hot and on time.", body.get("message").asString)
        assertEquals("sita@example.com", body.get("email").asString)
        // A logged-in user's feedback carries the user's id, compared here with the seed user's id
        // in the shop.
        assertEquals(server.shop.user("sita@example.com").id, body.get("userId").asInt)
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast())
    }

    /** Fills the guest's contact dialog and taps OK. */
    private fun Dialog.submitContact(email: String, name: String, contact: String) {
        findViewById<EditText>(R.id.edtEmailFeedback).setText(email)
        findViewById<EditText>(R.id.edtNameFeedback).setText(name)
        findViewById<EditText>(R.id.edtContactFeedback).setText(contact)
        findViewById<View>(R.id.btnOk).performClick()
    }

    @Test
    fun guestFeedbackAsksForContactDetailsFirst() {
        // With the logged-in flag false the screen treats the user as a guest and asks for contact
        // details in a dialog before sending.
        PreferenceUtils.saveLoggedInStatus(app, false)
        val sent = server.shop.submissions.size
        val activity = feedbackWith("Please add more vegetarian options.")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.submitContact("guest@example.com", "Guest", "9800000099")
        waitFor("the feedback") { activity.isFinishing }
        val body = server.shop.submissions[sent].second
        assertEquals("guest@example.com", body.get("email").asString)
        assertEquals("Guest", body.get("name").asString)
        // A guest submission sends userId as JSON null, not as a missing field.
        assertTrue(body.get("userId").isJsonNull)
    }

    /** An e-mail that passed once and was then spoiled is refused on the next tap. */
    @Test
    fun guestContactDetailsAreCheckedAgainOnEachTap() {
        PreferenceUtils.saveLoggedInStatus(app, false)
        val sent = server.shop.submissions.size
        val activity = feedbackWith("Please add more vegetarian options.")
        val dialog = ShadowDialog.getLatestDialog()
        // The first tap has a valid e-mail but an empty contact number; the second has a full
        // contact but a broken e-mail.
        dialog.submitContact("guest@example.com", "Ram", "")
        dialog.submitContact("guest@", "Guest", "9800000099")
        // After both taps the dialog must stay open, the screen must not finish, and nothing may
        // reach the server.
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertEquals(sent, server.shop.submissions.size)
    }
}
