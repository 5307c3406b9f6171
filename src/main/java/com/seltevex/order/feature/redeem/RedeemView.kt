/*
 * Callbacks the redeem presenter uses to drive the screen: control of the skeleton,
 * pull-to-refresh and dots loaders, filling the list for the first and later pages, and back-stack
 * navigation.
 */
package com.seltevex.order.feature.redeem

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.RedeemProductResponse

interface RedeemView : BaseView {

    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun hideRefreshLoading()
    fun populateRedeemProducts(
        redeemResponse: RedeemProductResponse?,
        totalPages: Int?,
        perPage: Int?
    )

    fun populateMoreRedeemProducts(
        redeemResponse: RedeemProductResponse?,
        totalPages: Int?,
        perPage: Int?
    )

    fun goBack()

    fun showLinearDotsLoading()
    fun hideLinearDotsLoading()
    fun popFragmentFromBackStack()
}
