/*
 * Callbacks that OrderDetailPresenter calls in sequence: show the skeleton, then either hide the
 * error layout and render the record, or show the error layout.
 */
package com.seltevex.order.feature.orderdetail

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse
import java.text.ParseException

interface OrderDetailView : BaseView {

    fun showSkeletonLoading()

    fun hideErrorLayout()

    fun hideSkeletonLoading()

    fun showErrorLayout(error: String)

    /**
     * Implementations may throw ParseException while rendering the record.
     */
    @Throws(ParseException::class)
    fun showOrderDetailInView(orderDetail: OrderByIdResponse?, configResponse: ConfigResponse)
}
