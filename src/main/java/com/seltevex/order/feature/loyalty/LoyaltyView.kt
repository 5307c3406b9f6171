/*
 * Contract the loyalty screen implements so LoyaltyPresenter can push grouped history rows,
 * pagination values and skeleton loading state.
 */
package com.seltevex.order.feature.loyalty

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.LoyaltyHistoryReArranged
import com.seltevex.order.feature.shared.model.response.ConfigResponse

interface LoyaltyView: BaseView {

    /**
     * Receives page 1 together with the ConfigResponse fetched in the same chain. The pagination
     * arguments may be null.
     */
    fun populateLoyaltyHistoryFirstPageInView(loyaltyHistory: List<LoyaltyHistoryReArranged>, page: Int, totalPages: Int?,
                                              perPage: Int?, count: Int?, total: Int?, configResponse: ConfigResponse)

    /**
     * Receives pages after the first, without config.
     */
    fun populateMoreLoyaltyHistoryInView(reArrangedLoyaltyList: List<LoyaltyHistoryReArranged>, page: Int, totalPages: Int?,
                                         perPage: Int?, count: Int?, total: Int?)

    fun showSkeletonLoading()

    fun hideSkeletonLoading()
}
