/*
 * Callbacks for a catering screen: skeleton loading, submitting catering or meal-box forms, and
 * success messages, one of which takes a contact number.
 */
package com.seltevex.order.feature.catering

import com.seltevex.order.feature.shared.base.BaseView

interface CateringView : BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun postCateringServiceForm()
    fun postMealboxServiceForm()
    fun showOthersAndHideEnguiryText()
    fun showSuccessMessage()
    fun showSuccessMessageAndGoBackToHome(contactNum: String)
}
