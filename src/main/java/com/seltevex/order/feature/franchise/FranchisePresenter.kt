/*
 * Takes a franchise application from the view, validates it field by field, logs a screen event
 * and posts it through the interactor, then reports loading, success or error back to the view.
 * attachView must run before postFranchiseForm, because it creates the interactor and the
 * disposable container. detachView clears the interactor and disposes pending requests, so a
 * submit after detach does nothing. Validation stops at the first failing field and shows one
 * toast.
 */
package com.seltevex.order.feature.franchise

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.ServiceRequest
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils

import io.reactivex.disposables.CompositeDisposable

class FranchisePresenter(var context: Context) : BasePresenter<FranchiseView>() {

    /**
     * Null until attachView and again after detachView; the safe calls in postFranchiseForm then
     * skip the request.
     */
    private var franchiseInteractor : FranchiseInteractor? = null


    override fun attachView(view: FranchiseView) {
        super.attachView(view)
        franchiseInteractor = FranchiseInteractor()
        // A new container is made on each attach because detachView disposes the old one, and a
        // disposed container disposes anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        franchiseInteractor = null
        // Cancels an in-flight post so its callbacks don't reach a detached view.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun postFranchiseForm(warehouseId : Int, firstName: String, middleName : String, lastName: String, email :String
    , contactNum : String, franchiseLocation : String, previouslyAgreed : String, franchiseType : String
    , eventLogs: EventLogs, activity: Activity, btnView: View){
        // Runs only while a view is attached; otherwise the whole submit is dropped without
        // feedback.
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                // middleName isn't passed in and is never validated, so it may be empty.
                if (ifFranchiseFormValid(view, firstName, lastName,email,contactNum,franchiseLocation,previouslyAgreed,franchiseType)){
                    view.showSkeletonLoading()
                    // Fields this form doesn't collect are passed as null, and previouslyAgreed
                    // and franchiseType fill the last two positions.
                    val ur = ServiceRequest(firstName, middleName, lastName, contactNum, email, franchiseLocation
                        , null,null, null,
                        null, null,null,
                        null,null, previouslyAgreed,franchiseType)
                    // Logged before the network call, so the event is recorded even when the post
                    // fails.
                    postEventEkLogs( eventLogs, activity, btnView, "Franchise Form",
                        "Franchise Form")
                    franchiseInteractor?.postFranchiseForm(warehouseId, ur)?.getSubscription()?.subscribe({
                        view.hideSkeletonLoading()
                        view.showSuccessMessageAndGoBackToHome()
                    }, {
                        view.hideSkeletonLoading()
                        // Falls back to a blank message when the throwable has none, then passes
                        // it through showErrorMsgs for the dialog text.
                        val error = it.localizedMessage ?: ""
                        view.showErrorDialog(showErrorMsgs(error))
                    })?.let {
                        // Kept so detachView can cancel the request.
                        compositeDisposable?.add(it)
                    }
                }
            } else {
                // Offline, nothing is shown as loading and no event is logged; only this toast
                // appears.
                val er = context.getString(R.string.error_no_network)
                view.showToast(er)
            }
        }
    }




    private fun ifFranchiseFormValid(view: FranchiseView, first: String, last: String, email: String
                                     , contact: String,franchiseLoc : String, franchiseStatus: String, franchiseType : String): Boolean {

        // Checks run top to bottom and the first match returns false, e.g. first = "A" with an
        // empty email reports only the first-name length toast.
        when {
            TextUtils.isEmpty(first) -> {
                val e = context.getString(R.string.first_name_reqd)
                view.showToast(e)
                return false
            }
            first.length < 2 -> {
                val e = context.getString(R.string.fname_at_least_2_char)
                view.showToast(e)
                return false
            }
            TextUtils.isEmpty(last) -> {
                val e = context.getString(R.string.last_name_reqd)
                view.showToast(e)
                return false
            }

            last.length < 2 -> {
                val e = context.getString(R.string.lname_at_least_2_char)
                view.showToast(e)
                return false
            }

            TextUtils.isEmpty(email) -> {
                val e = context.getString(R.string.email_required)
                view.showToast(e)
                return false
            }
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                val e = context.getString(R.string.email_must_be_valid)
                view.showToast(e)
                return false
            }
            TextUtils.isEmpty(contact) -> {
                val e = context.getString(R.string.phone_number_required)
                view.showToast(e)
                return false
            }
            // Checks length only, so "12345abcde" passes because the characters themselves aren't
            // checked.
            contact.length < 10 -> {
                val e = context.getString(R.string.mobile_must_be_valid)
                view.showToast(e)
                return false
            }
            TextUtils.isEmpty(franchiseLoc) -> {
                val e = context.getString(R.string.franchise_lcoation_reqd)
                view.showToast(e)
                return false
            }
            TextUtils.isEmpty(franchiseStatus) -> {
                val e = context.getString(R.string.delivery_location_reqd)
                view.showToast(e)
                return false
            }
            TextUtils.isEmpty(franchiseType) -> {
                val e = context.getString(R.string.franchise_type_reqd)
                view.showToast(e)
                return false
            }
            TextUtils.isEmpty(franchiseType) -> {
                val e = context.getString(R.string.franchise_type_reqd)
                view.showToast(e)
                return false
            }

        }
        return true
    }

     private fun postEventEkLogs(eventLogs: EventLogs, activity: Activity, view: View,
                                 screenName : String, eventName: String){
        // The created event, activity, view and both names are all handed to screenEvent in one
        // call.
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity),screenName, activity, view, eventName)
    }





}
