/*
 * Declares what the order screen must answer for the presenter and its view actions: rendering the
 * cart with or without offers, reverting one row's quantity, switching the login, sign-up, delete
 * and checkout controls, and showing or hiding loading indicators. Update actions run against it
 * and report each outcome through it, on top of the BaseView contract.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.CartReArrangedModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse

interface OrderView : BaseView {

    fun showCartFromDb(cartResponse: CartResponse,
                       configResponse: ConfigResponse,
                       isCartChanged: Boolean)

    /**
     * UpdateCartAction passes true for isCartChanged here, with a list built from the freshly
     * saved cart and the cached offers.
     */
    fun showCartResponseInView(cartReArranged: List<CartReArrangedModel>,
                               configResponse: ConfigResponse,
                               isCartChanged: Boolean, cartResponse: CartResponse)

    fun updateCartItem(cartProduct: CartProduct?,
                       updatePosition: Int,
                       firstOrNot: String,
                       cartResponse: CartResponse)

    fun useUrl(url: String?,
               text: String)

    fun showLoginProgressLoading()

    fun hideLoginProgressLoading()

    fun collapseLoginBottomSheet()

    fun collapseSignUpBottomSheet()

    fun enableLoginBtn()

    fun disableLoginBtn()

    fun enableSignUpBtn()

    fun disableSignUpBtn()

    fun reloadAppDirectToMain()

    fun showSkeletonLoading()

    fun hideSkeletonLoading()

    fun enableDeleteBtn(position: Int)

    fun disableDeleteNPlusMinusBtn(position: Int)

    /**
     * Called with the quantity held before a failed or offline update, so the row at
     * updatePosition shows its old value again.
     */
    fun showPreviousQuantity(previousQuantity: Int, updatePosition: Int)

    fun showErrorMsgAndReloadApp(errorMsg: String?)

    fun goToCheckoutActivity()
    fun doCheckoutOrGuestLogin()
    fun showProgressBarInBtn()
    fun hideProgressBarInBtn()
}
