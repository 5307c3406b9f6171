/*
 * Logs in from the main screen as a view action. After the network check and
 * presenter.validateLogin, it disables the login button and logs a Login event. It then chains
 * doLogin through DoLoginLoginMapper and DoLoginCartMapper to DoLoginCartConsumer, and failures go
 * to DoLoginErrorConsumer.
 */
package com.seltevex.order.feature.main

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class DoLoginAction(
        val presenter: MainPresenter, val userNameOrPhoneNum: String,
        val password: String, val eventLogs: EventLogs, val activity: Activity,
        val txvView: View) : MvpBasePresenter.ViewAction<MainView> {

    override fun run(view: MainView) {
        if (GlobalUtils.isNetworkAvailable(context = presenter.context)) {

            val validInput = presenter.validateLogin(userNameOrPhoneNum, password, view)
            // Invalid input ends the run here, with the button still enabled and no request made.
            if (validInput) {
                view.disableLoginBtn()
                // The same holder is given to DoLoginLoginMapper and DoLoginCartConsumer. It
                // starts as an empty LoginResponse rather than unset.
                var loginRespRef = Ref.ObjectRef<LoginResponse?>()
                loginRespRef.element = LoginResponse()
                val loginRequest = LoginRequest (
                        username = userNameOrPhoneNum,
                        password = password
                )

                eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Login", activity, txvView, "Login")
                // When mainInteractor is null, nothing is chained. Otherwise the disposable is
                // kept in the presenter's composite, so it can be disposed along with the
                // presenter's other calls.
                presenter.mainInteractor?.doLogin(loginRequest)?.flatMap( DoLoginLoginMapper(this, loginRespRef, view))
                        ?.flatMap( DoLoginCartMapper(this, view)).getSubscription()
                        ?.subscribe(DoLoginCartConsumer(this, loginRespRef), DoLoginErrorConsumer(this, view))?.let {
                            presenter.compositeDisposable?.add(it)
                        }
            }
        } else {
            // Without a network, neither validation nor the request runs; only the toast shows.
            view.showToast(R.string.error_no_network)
        }
    }

}
