/*
 * Callbacks for the order-history screen: one for the first page and one for later pages, each
 * with the response, nullable paging counts and configuration. The rest control the skeleton and
 * refresh indicators.
 */
package com.seltevex.order.feature.orderhistory

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponse

interface OrderHistoryView : BaseView {
    fun populateFirstOrderPage(
        orderHistoryResp: OrderHistoryResponse?,
        totalPages: Int?,
        perPage: Int?,
        configResponse: ConfigResponse?
    )

    fun populateOterOrderPages(
        orderHistoryResp: OrderHistoryResponse?,
        totalPages: Int?,
        perPage: Int?,
        configResponse: ConfigResponse?
    )

    fun showSkeletonLoading()

    fun hideSkeletonLoading()

    fun hideRefreshLoading()
}
