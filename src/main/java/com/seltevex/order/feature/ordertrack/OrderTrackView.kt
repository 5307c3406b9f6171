/*
 * Callbacks the tracking presenter drives: skeleton loading while fetching, an error layout with a
 * message, and the reshaped order with configs on success.
 */
package com.seltevex.order.feature.ordertrack

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse

interface OrderTrackView: BaseView {
    fun showSkeletonLoading()

    fun hideSkeletonLoading()

    fun showErrorLayout(error: String)

    fun hideErrorLayout()

    fun showOrderDetailInView(orderDetail: OrderByIdResponse?, configResponse: ConfigResponse)

}
