/*
 * Runs the feedback screen. It loads the section choices for a spinner, either from the API (and
 * caches them in the local database) or from that database alone. It checks the feedback text,
 * then sends it anonymously or, for a logged-in user, with profile details and a bearer token. The
 * interactors and a new CompositeDisposable are created in attachView and released in detachView,
 * so the null-safe call chains do nothing outside that span. Every subscription is added to the
 * disposable, so detaching cancels requests that are still running.
 */
package com.seltevex.order.feature.feedback

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.FeedbackRequest
import com.seltevex.order.feature.updateprofile.EditProfileInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

class FeedbackPresenter(var context: Context) : BasePresenter<FeedbackView>() {
    private var mainInteractor: MainInteractor? = null
    private var feedbackInteractor: FeedbackInteractor? = null
    private var editProfileInteractor: EditProfileInteractor? = null

    override fun attachView(view: FeedbackView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        feedbackInteractor = FeedbackInteractor()
        editProfileInteractor = EditProfileInteractor()
        // A new container is needed on each attach because a disposed CompositeDisposable at once
        // disposes anything later added to it.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        mainInteractor = null
        feedbackInteractor = null
        editProfileInteractor = null
        // Cancels pending requests so their callbacks do not reach a view that has gone.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getFeedbackSection() {
        ifViewAttached { view ->
            view.showSkeletonLoading()
            // The API response goes through the database save, and what that save emits is the
            // value whose data fills the spinner.
            feedbackInteractor?.getFeedbackSection()?.flatMap {
                feedbackInteractor?.saveFeedbackResponseToDb(it, view.getAppDatabase())?.getSubscription()
            }?.getSubscription()
                    ?.subscribe({
                        view.hideSkeletonLoading()
                        view.populateFeedbackResponseToSpinner(it.data)
                    }, {
                        view.hideSkeletonLoading()
                        // An error without a message gives an empty string to showErrorMsgs.
                        view.showToast(showErrorMsgs(it.localizedMessage ?: ""))
                    })?.let { compositeDisposable?.add(it) }
        }
    }

    fun postFeedback(senderName: String, email: String, content: String, contactNumber: String, section: String) {
        ifViewAttached { view ->
            if (validateFeedback(content, section, view)) {
                view.disableSubmitBtn()
                val feedback = FeedbackRequest(senderName, email, contactNumber, content, section)
                // An empty token is sent for the anonymous post, with the name, email and number
                // the user typed.
                feedbackInteractor?.postFeedback("", feedback)
                        ?.getSubscription()
                        ?.subscribe({
                            view.enableSubmitBtn()
                            view.showSuccessToastAndGoBackToMore()
                        }, {
                            view.enableSubmitBtn()
                            showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                        })?.let { compositeDisposable?.add(it) }
            }
        }
    }

    fun postFeedbackWhenLoggedIn(content: String, section: String,eventLogs: EventLogs,activity: Activity, txvView: View) {
        ifViewAttached { view ->
            if (validateFeedback(content, section, view)) {
                view.disableSubmitBtn()
                // The first flatMap fills this so the last step can reuse the token after the
                // chain has moved on to the profile result.
                var accToken = ""

                // The steps run in order: get the token, then load the profile with it, then post
                // feedback built from that profile. A failure at any step skips the rest and goes
                // to the error callback.
                mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvView, "Feedback")?.flatMap {
                    accToken = "Bearer $it"
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Show Profile", activity, txvView, "Feedback")
                    editProfileInteractor?.showProfile("Bearer $it")
                }?.flatMap() {
                    val email = it.email
                    val contactNo = it.mobileNumber
                    // Joins first and last name with one space, for example "Ana" and "Cruz" give
                    // "Ana Cruz".
                    val fullName = "${it.firstName} ${it.lastName}"
                    val feedback = FeedbackRequest(fullName, email, contactNo, content, section)
                    feedbackInteractor?.postFeedback(accToken, feedback)
                }?.getSubscription()
                        ?.subscribe({
                            view.enableSubmitBtn()
                            view.showSuccessToastAndGoBackToMore()
                        }, {
                            view.enableSubmitBtn()
                            showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                        })?.let { compositeDisposable?.add(it) }
            }
        }
    }

    /**
     * Only the content length is checked. 19 characters fail and show the toast, 20 pass. The view
     * may be null, which skips the toast.
     */
    fun validateFeedback(content: String, section: String, view: FeedbackView? = null): Boolean {
        var isValid: Boolean = true

        if (content.length < 20) {
            view?.showToast(context.getString(R.string.feedback_twenty_characters))
            isValid = false
        }
        return isValid
    }

    fun getFeedbackFromDbOrApi() {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                // When online, a stored preference decides whether to refresh from the API or
                // reuse the cache. When offline, the cache is always used.
                if (PreferenceUtils.toGetFeedbackFromApi(context)) getFeedbackSection() else getFeedbackResponseFromDb()
            } else {
                getFeedbackResponseFromDb()
            }
        }
    }

    /**
     * Uses the same success and error handling as the API path, but reads only from the local
     * database.
     */
    private fun getFeedbackResponseFromDb() {
        ifViewAttached { view ->
            feedbackInteractor?.getFeedbackResponseFromDb(view.getAppDatabase())
                    ?.getSubscription()
                    ?.subscribe({
                        view.hideSkeletonLoading()
                        view.populateFeedbackResponseToSpinner(it.data)
                    }, {
                        view.hideSkeletonLoading()
                        view.showToast(showErrorMsgs(it.localizedMessage ?: ""))
                    })?.let { compositeDisposable?.add(it) }
        }
    }
}
