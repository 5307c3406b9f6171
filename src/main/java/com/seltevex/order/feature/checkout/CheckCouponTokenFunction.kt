package com.seltevex.order.feature.checkout

import com.seltevex.order.feature.shared.model.response.CouponResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Turns the fetched token into a bearer header and checks the coupon code for the cart with it.
 */
class CheckCouponTokenFunction(private val action: CheckCouponCodeAction, private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<CouponResponse>?> {
    override fun apply(t: String): Single<CouponResponse>? {
        // An empty token stays empty rather than becoming "Bearer ". It is written to the shared
        // ref so other steps send the same header.
        bearerToken.element = if (t != "") "Bearer $t" else t
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.btnView, "Coupon", "Checkout")
        return action.presenter.checkoutInteractor?.checkCouponCode(bearerToken.element, action.cartId, action.couponode)
    }
}
