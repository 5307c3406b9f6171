/*
 * Validates a guest's sign-up form and, if it passes, runs a chained sign-up. The sign-up call
 * yields a login response. GuestSignUpLoginMapper stores it, GuestSignUpProfileMapper fetches the
 * profile with its token, and GuestSignUpFirebaseMapper posts the customer id and device data.
 * GuestSignUpSuccess or GuestSignUpError then restores the button and updates the view. The
 * mappers reach the presenter through the action's public presenter field.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.SignUpRequest
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.validation.FormValidation
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Holds the form values; nothing is checked until run gets a view.
 */
class GuestSignUpAction(
    val presenter: OrderPresenter,
    private val email: String,
    private val phoneNumber: String,
    private val password: String,
    private val firstName: String?,
    private val lastName: String?,
    private val eventLogs: EventLogs,
    private val orderActivity: Activity,
    private val btnLogin: View

) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {
        val emailValidation = FormValidation.validateEmail(email)
        val phoneValidation = FormValidation.validatePhone(phoneNumber)
        val passValidation = FormValidation.validatePassword(password)

        // Checks run in the order network, first name, last name, email, phone, password, and only
        // the first failure is shown as a toast.
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            // A null, empty or whitespace-only name fails; e.g. "  " trims to "" and is rejected.
            if (firstName?.trim().isNullOrBlank() || firstName?.trim()!!.isEmpty()) {
                view.showToast(presenter.context.getString(R.string.first_name_required))
            } else if (lastName?.trim().isNullOrBlank() || lastName?.trim()!!.isEmpty()) {
                view.showToast(presenter.context.getString(R.string.last_name_required))
            } else if (emailValidation.valid == true) {
                // The button is disabled once the email passes; every later failure branch and
                // both stream callbacks re-enable it.
                view.disableSignUpBtn()
                if (phoneValidation.valid == true) {
                    if (FormValidation.validatePassword(password).valid == true) {
                        view.showProgressBarInBtn()
                        val signUpRequest = SignUpRequest(firstName, lastName, email, phoneNumber, password)
                        presenter.postEventEkLogs(eventLogs, orderActivity, btnLogin, "Guest Sign Up", "Cart")
                        // The cart number read from preferences is sent with the request, and
                        // GuestSignUpSuccess clears it afterwards.
                        presenter.signUpInteractor
                            ?.doGuestSignUp(
                                signUpRequest,
                                PreferenceUtils.getCartNumberFromPreference(presenter.context)
                            )
                            ?.flatMap(GuestSignUpLoginMapper(this, view))
                            ?.flatMap(GuestSignUpProfileMapper(this))
                            ?.flatMap(GuestSignUpFirebaseMapper(this))
                            ?.getSubscription()
                            ?.subscribe(
                                GuestSignUpSuccess(this, view),
                                GuestSignUpError(view)
                            )
                    } else {
                        view.enableSignUpBtn()
                        view.showToast(passValidation.msg)
                    }
                } else {
                    view.enableSignUpBtn()
                    view.showToast(phoneValidation.msg)
                }
            } else {
                view.enableSignUpBtn()
                view.showToast(emailValidation.msg)
            }
        } else {
            val msg = presenter.context.getString(R.string.error_no_network)
            view.showToast(msg)
        }
    }
}
