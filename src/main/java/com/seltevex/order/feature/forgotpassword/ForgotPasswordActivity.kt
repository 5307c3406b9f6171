/*
 * Runs the password-reset screen as a Mosby view for ForgotPasswordPresenter. Each button hands
 * the trimmed input, the shared EventLogs and the pressed button to the presenter, and the
 * presenter drives the screen back through the ForgotPasswordView methods here. The code sheet is
 * controlled only through otpBottomSheetBehavior, so onCreate must set it up before any back press
 * or sheet call arrives. Each button is paired with its own progress bar, and the enable and
 * disable methods toggle the two together.
 */
package com.seltevex.order.feature.forgotpassword

import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Toast

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.activity_forgot_password.*

/**
 * Two-step password reset, opened from the login sheets: a code is requested for the e-mail, then
 * the code and the new password are sent from the bottom sheet.
 */
class ForgotPasswordActivity : BaseActivity<ForgotPasswordView, ForgotPasswordPresenter>(), ForgotPasswordView {

    var eventLogs: EventLogs = EventLogs()
    // Set in onCreate; reading it any earlier, for example from onBackPressed, throws because it
    // is lateinit.
    lateinit var otpBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        // This must follow setContentView, since the sheet view has to exist.
        // BottomSheetBehavior.from throws when the view's layout params carry no
        // BottomSheetBehavior.
        otpBottomSheetBehavior = BottomSheetBehavior.from(rllOtpBottomSheet)
        initListener()
    }

    override fun createPresenter(): ForgotPasswordPresenter {
        return ForgotPasswordPresenter(this)
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = "Forgot password"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        btnResetPassword?.setOnClickListener {
            hideKeyboard(crlForgotPassword)
            presenter.doForgotPasswordApiCall(edtEmail?.text.toString().trim(), eventLogs, this, btnResetPassword)
        }
        btnVerify?.setOnClickListener {
            hideKeyboard(crlForgotPassword)
            // The code is trimmed but the new password is sent as typed, so its spaces are kept.
            presenter.activateCodeApiCall(edtOtpCode?.text.toString().trim(), edtNewPassword?.text.toString(),
                    eventLogs, this, btnVerify)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back closes an open code sheet before it leaves the screen.
     */
    override fun onBackPressed() {
        // Only a fully expanded sheet is closed; in any other state, back leaves the screen.
        if (otpBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapseOtpBottomSheet()
        } else {
            super.onBackPressed()
        }
    }

    override fun showOtpBottomSheet() {
        // The fields are cleared each time the sheet opens, so a code or password from an earlier
        // try is not shown again.
        edtOtpCode?.text?.clear()
        edtNewPassword?.text?.clear()
        otpBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun collapseOtpBottomSheet() {
        hideKeyboard(crlForgotPassword)
        otpBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * The password is reset: the screen closes and the login sheet it was opened from is shown
     * again.
     */
    override fun goBackToLogin() {
        collapseOtpBottomSheet()
        finish()
    }

    override fun enableResetBtn() {
        btnResetPassword?.isEnabled = true
        prbLoadingReset?.viewGone()
    }

    override fun disableResetBtn() {
        btnResetPassword?.isEnabled = false
        prbLoadingReset?.viewVisible()
    }

    override fun enableVerifyBtn() {
        btnVerify?.isEnabled = true
        prbLoadingVerify?.viewGone()
    }

    override fun disableVerifyBtn() {
        btnVerify?.isEnabled = false
        prbLoadingVerify?.viewVisible()
    }

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
