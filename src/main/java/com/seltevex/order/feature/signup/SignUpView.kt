/*
 * Screen callbacks the sign-up presenter uses for navigation, static-page links and button state.
 */
package com.seltevex.order.feature.signup

import com.seltevex.order.feature.shared.base.BaseView

interface SignUpView : BaseView {
    fun goBackToLogin()
    fun useUrl(url: String?, text: String)
    fun disableSignUpBtn()
    fun enableSignUpBtn()
}
