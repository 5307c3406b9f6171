/*
 * Finishes a successful profile login. It re-enables the login button, hides loading and clears
 * the saved cart number to an empty string. It then collapses the login sheet so the follow-up API
 * calls run, hides the retry view, shows a success toast and reloads home.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.functions.Consumer

class ProfileLoginSuccessConsumer(private val action: ProfileLoginViewAction<*>, private val mainView: MainView) : Consumer<CartResponse> {
    override fun accept(response: CartResponse?) {
        mainView.enableLoginBtn()
        mainView.hideLoading()
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
        mainView.collapseLoginBottomSheetAndDoApiCalls()
        mainView.hideRetryView()
        mainView.showToast(action.presenter.context?.getString(R.string.login_success) ?: "")
        mainView.reloadHome()
    }
}
