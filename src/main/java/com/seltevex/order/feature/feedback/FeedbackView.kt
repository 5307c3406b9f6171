package com.seltevex.order.feature.feedback

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.FeedbackResponse

/**
 * Feedback screen contract: the sections to choose from and the submit state.
 */
interface FeedbackView : BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    /**
     * The list may be null, so the view has to cope with having no sections.
     */
    fun populateFeedbackResponseToSpinner(feedbackSections: List<FeedbackResponse>?)
    fun disableSubmitBtn()
    fun enableSubmitBtn()
    fun showSuccessToastAndGoBackToMore()
}
