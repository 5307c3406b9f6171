/*
 * Screen operations for the forgot-password flow: toggling its two buttons, showing or collapsing
 * the OTP sheet, and returning to login.
 */
package com.seltevex.order.feature.forgotpassword

import com.seltevex.order.feature.shared.base.BaseView

interface ForgotPasswordView : BaseView {

    fun showOtpBottomSheet()

    fun goBackToLogin()

    fun enableResetBtn()

    fun disableResetBtn()

    fun collapseOtpBottomSheet()

    fun enableVerifyBtn()

    fun disableVerifyBtn()



}
