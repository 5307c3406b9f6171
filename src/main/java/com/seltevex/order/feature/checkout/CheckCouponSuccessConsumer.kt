/*
 * Applies a checked coupon to the checkout view and confirms it with a toast, and runs only when
 * the coupon chain emits a CouponResponse.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.CouponResponse

import io.reactivex.functions.Consumer

class CheckCouponSuccessConsumer(private val cartCouponCodeAction: CheckCouponCodeAction, private val view: CheckoutView) : Consumer<CouponResponse> {
    override fun accept(couponResponse: CouponResponse) {
        view.usePromoCode(couponResponse)
        view.showToast(cartCouponCodeAction.presenter.context.getString(R.string.promo_code_success))
    }

}
