/*
 * Adds progress-bar and success callbacks for the change-password screen to BaseView.
 */
package com.seltevex.order.feature.changepassword

import com.seltevex.order.feature.shared.base.BaseView

interface ChangePasswordView : BaseView {
    fun showLinearProgressLoading()
    fun hideLinearProgressLoading()
    fun goBackToProfile()
}
