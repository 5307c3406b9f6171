/*
 * Runs the two-step password reset for a ForgotPasswordView. The first step requests a reset for a
 * valid email, and the second submits the received code with a new password. Each step validates
 * its input, disables its button, logs a screen event and subscribes to the interactor's Single.
 * On success or error it re-enables the button, then shows the next step or an error popup.
 * Nothing runs unless a view is attached.
 */
package com.seltevex.order.feature.forgotpassword

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.ForgotPasswordReq
import com.seltevex.order.feature.shared.model.request.ForgotPasswordRequest
import com.seltevex.order.feature.shared.model.request.SignUpRequest
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.validation.ValidationUtils

class ForgotPasswordPresenter(var context: Context) : BasePresenter<ForgotPasswordView>() {

    internal val forgotPasswordInteractor = ForgotPasswordInteractor()

    fun doForgotPasswordApiCall(email: String, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            val signUpRequest = SignUpRequest(email = email)
            if (ValidationUtils.isEmailValid(email)) {
                // Disabled before the request so repeated taps cannot send duplicates; both
                // callbacks re-enable it.
                view.disableResetBtn()
                eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Forgot Password", activity, txvView, "Forgot")
                getSubscription(forgotPasswordInteractor.doForgotPasswordApiCall(signUpRequest))?.subscribe({
                    view.enableResetBtn()
                    view.showOtpBottomSheet()
                }, {
                    view.enableResetBtn()
                    // An error with no message becomes an empty string before it is passed to
                    // showErrorMsgs.
                    view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                });
            } else {
                view.showToast(context.getString(R.string.email_must_be_valid))
            }
        }
    }

    fun activateCodeApiCall(code: String, newPassword: String, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            if (validateActivateCode(code, newPassword, view)) {
                view.disableVerifyBtn()
                // The code and new password are wrapped in a ForgotPasswordRequest, which becomes
                // the data field of the ForgotPasswordReq sent to the API.
                val forgotPasswordReq = ForgotPasswordRequest(newPassword, code)
                val forgotPasswordRequest = ForgotPasswordReq()
                forgotPasswordRequest.data = forgotPasswordReq
                eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Activate Code", activity, txvView, "Forgot Password")
                getSubscription(forgotPasswordInteractor.activateCode(forgotPasswordRequest))?.subscribe({
                    view.enableVerifyBtn()
                    view.goBackToLogin()
                }, {
                    view.enableVerifyBtn()
                    view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                });
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, showing one toast: empty code, then
     * code shorter than six characters, then empty password. For example, code "12345" gets the
     * six-digit toast even if the password is empty, while "1234567" passes the length check.
     */
    internal fun validateActivateCode(code: String, newPassword: String, view: ForgotPasswordView): Boolean {
        return when {
            TextUtils.isEmpty(code) -> {
                context?.let {
                    val message = it.getString(R.string.otp_empty)
                    if (message != null) {
                        view.showToast(message)
                    }
                }
                false
            }
            code.length < 6 -> {
                context?.let {
                    val message = it.getString(R.string.otp_six_digits)
                    if (message != null) {
                        view.showToast(message)
                    }
                }
                false
            }
            TextUtils.isEmpty(newPassword) -> {
                context?.let {
                    val message = it.getString(R.string.new_pwd_empty)
                    if (message != null) {
                        view.showToast(message)
                    }
                }
                false
            }
            else -> true
        }
    }

}
