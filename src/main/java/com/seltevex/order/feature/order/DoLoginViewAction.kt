/*
 * Runs the cart screen's login flow against an OrderView: it checks the entered credentials and
 * network, logs a "Login"/"Cart" event, then chains the login request into saving the returned
 * warehouse id and storing the login response in the view's database. Whatever that save step
 * emits is passed to presenter.associateApiCall together with a bearer header and the warehouseId
 * given to the constructor. The subscription is added to the presenter's compositeDisposable.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class DoLoginViewAction(
    private val presenter: OrderPresenter,
    private val userNameOrPhoneNum: String,
    private val password: String,
    private val eventLogs: EventLogs,
    private val orderActivity: Activity,
    private val btnLogin: View,
    private val warehouseId: Int
) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {
        // When validateLogin returns false, run does nothing more here.
        if (presenter.validateLogin(userNameOrPhoneNum, password, view)) {
            if (GlobalUtils.isNetworkAvailable(presenter.context)) {
                // The button is re-enabled only in the error callback; on success this action
                // leaves it disabled.
                view.disableLoginBtn()
                view.showLoginProgressLoading()
                val loginRequest =
                    LoginRequest(username = userNameOrPhoneNum, password = password)
                presenter.postEventEkLogs(eventLogs, orderActivity, btnLogin, "Login", "Cart")
                presenter.mainInteractor?.doLogin(loginRequest)?.flatMap {
                    // A missing warehouseId in the login response is stored as 0; this stored
                    // value is separate from the constructor's warehouseId used in
                    // associateApiCall.
                    PreferenceUtils.saveWarehouseId(it.warehouseId ?: 0, presenter.context)
                    presenter.mainInteractor?.saveloginResponseToDb(it, view.appDatabase).getSubscription()
                }.getSubscription()?.subscribe(
                    { loginResponse ->
                        presenter.associateApiCall(
                            warehouseId,
                            " Bearer ${loginResponse?.accessToken}",
                            eventLogs,
                            orderActivity,
                            btnLogin
                        )
                    },
                    {
                        // Undo the disabled button and progress indicator set before the request,
                        // so the user can retry.
                        view.enableLoginBtn()
                        view.hideLoginProgressLoading()
                        // A null error message is passed on as an empty string.
                        view.showErrorDialog(presenter.showErrorMsgs(it.localizedMessage ?: ""))
                    }
                )?.let { presenter.compositeDisposable?.add(it) }
            } else {
                // Offline: only a toast is shown, since no button or loading state was changed
                // yet.
                view.showToast(presenter.context.getString(R.string.error_no_network))
            }

        }
    }
}
