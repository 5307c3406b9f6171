/*
 * Screen callbacks the presenter drives while posting a franchise form.
 */
package com.seltevex.order.feature.franchise

import com.seltevex.order.feature.shared.base.BaseView

interface FranchiseView : BaseView {
    fun showSkeletonLoading()

    fun hideSkeletonLoading()

    fun showSuccessMessageAndGoBackToHome()
}
