/*
 * Loads the user's profile, logs the user out and fetches a QR token, and reports the results to
 * the attached ProfileView. Each remote action first gets a token from MainInteractor and then
 * passes it as a Bearer header to ProfileInteractor or MyQrInteractor. attachView creates the
 * interactors and a fresh CompositeDisposable, and detachView nulls them and disposes it, so these
 * calls only do work between the two. The local database comes from the view, and getProfile falls
 * back to it when there is no network.
 */
package com.seltevex.order.feature.profile

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.myQR.MyQrInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

class ProfilePresenter(var context: Context) : BasePresenter<ProfileView>() {

    private var profileInteractor: ProfileInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: ProfileView) {
        super.attachView(view)
        profileInteractor = ProfileInteractor()
        mainInteractor = MainInteractor()
        // A new container is needed on each attach because detachView disposes the old one, and a
        // disposed CompositeDisposable immediately disposes anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        profileInteractor = null
        mainInteractor = null
        // Disposing cancels any chain still running, so its callbacks do not reach the view after
        // detach.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getProfile( eventLogs: EventLogs,profileActivity: Activity, txvName: View) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                view.showSkeletonLoading()
                // Filled in by the first step so the success callback can pass the config along
                // with the profile, even though the chain itself only carries the profile forward.
                var configs = ConfigResponse()
                // The steps run in order: config from the database, then the token, then the
                // profile from the API, then the save to the database. An error at any step skips
                // the rest and goes to the error callback.
                getConfigsFromDb(view.getAppDatabase())!!.flatMap { config->
                    configs = config
                    mainInteractor?.getToken(view.getAppDatabase(), context,eventLogs,profileActivity, txvName,"Profile")
                }?.flatMap { token ->
                    eventLogs.screenEvent(eventLogs.getCreateEvent(profileActivity),"Profile",profileActivity,txvName,"View Profile")
                    profileInteractor?.getProfile("Bearer $token")
                }?.flatMap { response ->
                    PreferenceUtils.saveProfileId(context, response.id ?: 0)
                    profileInteractor?.saveProfileToDb(response, view.getAppDatabase())?.run {
                        getSubscription(this)
                    }
                }
                    .run {
                        getSubscription(this)
                    }
                    ?.subscribe({signUpResponse ->
                        view.hideSkeletonLoading()
                        // The profile counts as saved when at least one name is present; for
                        // example, firstName null and lastName "Lee" stores true.
                        if(signUpResponse?.firstName == null && signUpResponse?.lastName == null){
                            PreferenceUtils.isProfileSaved(context,false)
                        } else {
                            PreferenceUtils.isProfileSaved(context,true)
                        }
                        view.populateProfileDetailsInView(signUpResponse,configs)

                    },{ throwable ->
                        when {
                            // Session expiry is detected by exact message text. That branch clears
                            // and reloads the app instead of hiding the skeleton or showing a
                            // dialog.
                            throwable.localizedMessage == "Session Expired! Please login to continue." -> view.clearAllDataAndRelaodApp()
                            else -> {
                                view.hideSkeletonLoading()
                                view.showErrorDialog(showErrorMsgs(throwable.localizedMessage?:""))
                            }
                        }

                    })?.run {
                        compositeDisposable?.add(this)
                    }
            } else {
                // Offline, the cached profile is shown, and the toast explains why fresh data was
                // not fetched.
                getProfileFromDb()
                val noNetworkMessage = context.getString(R.string.error_no_network)
                view.showToast(noNetworkMessage)
            }
        }
    }

    /**
     * Only delegates; the choice between the API and the database is made inside getProfile.
     */
    fun getProfileFromAPiOrDb(eventLogs: EventLogs,profileActivity: Activity, txvName: View){
        getProfile(eventLogs,profileActivity, txvName)
    }

    private fun getProfileFromDb() {
        ifViewAttached { view ->
            view.showSkeletonLoading()
            var configs = ConfigResponse()
            // This path needs no token: the config and the stored profile are both read from the
            // local database.
            getConfigsFromDb(view.getAppDatabase())?.flatMap{ config ->
                configs = config
                profileInteractor?.getProfileFromDb(view.getAppDatabase()) }
                ?.run {
                    getSubscription(this)
                }
                ?.subscribe({ signUpResponse ->
                    view.hideSkeletonLoading()
                    view.populateProfileDetailsInView(signUpResponse,configs)
                },
                    { throwable ->
                        view.hideSkeletonLoading()
                        // Uses a fixed fallback text when the throwable carries no message.
                        view.showToast(throwable.localizedMessage ?: "Something went wrong.")
                    })?.run {
                    compositeDisposable?.add(this)
                }
        }
    }

    fun doLogout( eventLogs: EventLogs,profileActivity: Activity, txvName: View){
        ifViewAttached { view ->
            view.showLinearProgressLoading()
            // On success, the progress bar is hidden and the app's data is cleared and restarted.
            // A session-expiry failure takes the same reload path as getProfile.
            mainInteractor?.getToken(view.getAppDatabase(), context,eventLogs,profileActivity, txvName,"Profile")?.flatMap { token ->
                eventLogs.screenEvent(eventLogs.getCreateEvent(profileActivity),"Profile",profileActivity,txvName,"View Profile")
                profileInteractor?.doLogout("Bearer $token")
            }?.run { getSubscription(this) }
                ?.subscribe({
                    view.hideLinearProgressLoading()
                    view.clearAllRestartApp()
                }, ({
                    when {
                        it.localizedMessage == "Session Expired! Please login to continue." -> view.clearAllDataAndRelaodApp()
                        else -> {
                            view.hideLinearProgressLoading()
                            view.showMessagePop(showErrorMsgs(it.localizedMessage?:""))
                        }
                    }
                }))
        }
    }


    fun getTokenForQr( activity: Activity, btnView: View, eventLogs: EventLogs) {
        ifViewAttached { view ->
            var token:String = " "
            mainInteractor?.getToken(view.getAppDatabase(), context,eventLogs,activity, btnView,"QR Loyalty")?.flatMap { it ->
                token = it
                // A new MyQrInteractor is created for each call instead of being kept from
                // attachView.
                MyQrInteractor().getTokenForQr("Bearer $token")
            }
                ?.run { getSubscription(this) }
                ?.subscribe({
                    // The value emitted by the QR request is handed straight to the view to draw
                    // the code.
                    view.generateQr(it)
                }, ({
                    view.showErrorDialog(it.localizedMessage?:"")
                }))?.let { compositeDisposable?.add(it) }
        }
    }
}
