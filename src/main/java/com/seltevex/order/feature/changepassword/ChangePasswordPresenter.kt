/*
 * Validates a password change and submits it: changePassword checks the three fields locally,
 * fetches a token through MainInteractor, logs a screen event, then sends the request through
 * ChangePasswordInteractor. attachView must run before changePassword, since it creates both
 * interactors and the CompositeDisposable; detachView clears them and disposes any pending
 * subscription. Results and errors go back to the attached ChangePasswordView.
 */
package com.seltevex.order.feature.changepassword

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.ChangePasswordRequest
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.disposables.CompositeDisposable

class ChangePasswordPresenter : BasePresenter<ChangePasswordView>(){

    internal var changePasswordInteractor: ChangePasswordInteractor? = null
    internal var mainInteractor: MainInteractor? = null

    /**
     * A fresh CompositeDisposable is made on every attach because the previous one was disposed on
     * detach, and a disposed container disposes anything added to it later.
     */
    override fun attachView(view: ChangePasswordView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        changePasswordInteractor = ChangePasswordInteractor()
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        mainInteractor = null
        changePasswordInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun changePassword(context: Context, oldPwd: String, newPwd: String, confirmPwd: String,eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            view.showLinearProgressLoading()

            // Filled inside flatMap once the token arrives; for example, token abc becomes Bearer
            // abc.
            var bearerToken = ""

            // Progress is already shown at this point, so every failed check in validation hides
            // it again before returning.
            if (validateChangePwdRequest(context, oldPwd, newPwd, confirmPwd, view)) {
                 // If detachView has cleared the interactors, the ?. chain yields null and nothing
                 // is subscribed.
                 mainInteractor?.getToken(view.getAppDatabase(), context,eventLogs,activity,txvView,"Change Password")?.flatMap { t ->
                    // An empty token is passed on unchanged, otherwise it gets the bearer prefix
                    bearerToken = if (t == "") {
                        t
                    } else {
                        "Bearer $t"
                    }
                    postEventEkLogs(eventLogs,activity,txvView,"Change Password","Change Password")
                    // Argument order is new, old, confirm.
                    val body = ChangePasswordRequest(newPwd,oldPwd,confirmPwd)
                    changePasswordInteractor?.changePassword(bearerToken,body)
                }?.getSubscription()?.subscribe({ response ->
                    view.hideLinearProgressLoading()
                    view.goBackToProfile()
                },{ throwable ->
                    if (throwable.localizedMessage == "Session Expired! Please login to continue."){
                        // Only this exact message clears app data and reloads; any other error
                        // hides progress and shows a message mapped by showErrorMsgs.
                        view.clearAllDataAndRelaodApp()
                    }else{
                        view.hideLinearProgressLoading()
                        view.showMessagePop(showErrorMsgs(throwable.localizedMessage ?: ""))
                    }
                })?.let { compositeDisposable?.add(it) }
            }
        }
    }

    /**
     * Checks run in order and the first failure wins: old "a", new "a", confirm "b" reports that
     * old and new must differ, not the mismatch.
     */
    internal fun validateChangePwdRequest(context: Context, oldPwd: String, newPwd: String, confirmPwd: String, view: ChangePasswordView): Boolean {
        if (TextUtils.isEmpty(oldPwd)) {
            view.hideLinearProgressLoading()
            view.showToast(context.getString(R.string.old_pwd_empty))
            return false
        }

        if (TextUtils.isEmpty(newPwd)) {
            view.hideLinearProgressLoading()
            view.showToast(context.getString(R.string.new_pwd_empty))
            return false
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            view.hideLinearProgressLoading()
            view.showToast(context.getString(R.string.confirm_pwd_empty))
            return false
        }

        if (oldPwd == newPwd) {
            view.hideLinearProgressLoading()
            view.showToast(context.getString(R.string.old_and_new_pwd_diff))
            return false
        }

        if (newPwd != confirmPwd) {
            view.hideLinearProgressLoading()
            view.showToast(context.getString(R.string.new_confirm_pwd_dont_match))
            return false
        }

        return true
    }

    /**
     * Builds an event from the activity and records it under the given screen name and value.
     */
    internal fun postEventEkLogs(eventLogs: EventLogs,activity: Activity,view: View, screenName:String,eventValue:String){
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity),screenName,activity,view,eventValue)
    }
}
