/*
 * Lists what the redeem history screen must provide for its presenter: skeleton and refresh
 * indicators, plus two fill callbacks, one that sets the first page and one that appends later
 * pages. The page counts may be null when the response lacks pagination meta.
 */
package com.seltevex.order.feature.redeemHistory

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.RedeemHistory

interface RedeemHistoryView : BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun populateRedeemHistoryInView(
        redeemHistoryResp: BaseArrayResponse<RedeemHistory>?,
        totalPages: Int?,
        perPage: Int?,
        configResponse: ConfigResponse
    )
    fun populateMoreRedeemHistoryInView(
        redeemHistoryResp: BaseArrayResponse<RedeemHistory>?,
        totalPages: Int?,
        perPage: Int?,
        configResponse: ConfigResponse
    )
    fun hideRefreshLoading()
}
