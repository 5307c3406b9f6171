/*
 * Declares the callback through which the FAQ list, possibly null, reaches the screen.
 */
package com.seltevex.order.feature.faq

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.FaqResponse

interface FaqView : BaseView {
    fun showFaqInList(faqList: List<FaqResponse>?)
}
