/*
 * Declares the callbacks a checkout screen implements so presenter-side view actions can drive it:
 * loading indicators, error layouts, cart, address, payment, promo code, outlet and order-note
 * updates, and navigation after checkout. The action classes in this package rely on pairing,
 * calling showLinearProgressLoading before a network request and hideLinearProgressLoading once it
 * succeeds or fails with anything other than an expired session. After an address is saved, they
 * call collapseBottomSheet and then refreshDeliveryAddressList, so the list reloads once the sheet
 * is closed.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.Outlet
import com.seltevex.order.feature.shared.model.response.PaymentMethod
import com.seltevex.order.feature.shared.model.response.SignUpResponse

interface CheckoutView : BaseView {
    /**
     * The flag tells the implementation whether to go on to load payment methods and delivery data
     * after the cart is shown; the cart itself may be null.
     */
    fun showCartResponseInView(it: CartResponse?, toCallPmtAndDelivery: Boolean)
    fun showDeliveryAddressInView(deliveryAddressResponse: DeliveryAddressResponse)
    fun showPaymentMethodsInView(methods: List<PaymentMethod>?)
    fun showPromoCodeErrorMsg(error: String)
    fun usePromoCode(couponResponse: CouponResponse?)
    fun hidePromoCodeProgressBar()
    fun showPromoCodeProgressBar()
    fun showPromoCodesInView(it: List<AvailablePromoCode>)
    fun clearPromoCode()
    fun showOrderPlacedLayout()
    fun reloadApp()
    fun checkPayment(checkoutResponse: CheckoutResponse)
    fun goToDashboard(checkoutResponse: CheckoutResponse)
    /**
     * The outlet list may be null, and the opening and closing time arrives as one preformatted
     * string.
     */
    fun populateOutletsOnView(outletsListOfWarehouse: List<Outlet>?, openingClosingTime: String)
    fun populateCustomerDetails(profile: SignUpResponse?)
    fun useOrderNote()
    fun setOrderNoteToEmpty()
    fun collapseBottomSheet()
    fun refreshDeliveryAddressList()
    fun showLinearProgressLoading()
    fun hideLinearProgressLoading()
    fun hideErrorLayout()
    fun showErrorLayout(error: String)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun showErrorMsgAndReloadApp(localizedMessage: String?)
    fun showErrorPopUp()
}
