/*
 * Screen contract for delivery addresses on top of BaseView: render a response that may be null,
 * show an empty state, toggle two kinds of loading, collapse a bottom sheet and reload the list.
 */
package com.seltevex.order.feature.deliveryaddress

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse

interface DeliveryAddressView : BaseView {

    fun showDeliveryAddressInView(deliveryAddressResponse: DeliveryAddressResponse?)

    fun showNoDataFoundInTextView()

    fun hideLinearDotsLoading()

    fun showLinearDotsLoading()

    fun collapseBottomSheet()

    fun refreshDeliveryAddressList()

    fun showSkeletonLoading()

    fun hideSkeletonLoading()
}
