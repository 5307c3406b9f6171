/*
 * Checks a coupon code for the checkout screen as one reactive chain that starts from a token
 * request. The action first checks the code and the network. It then builds a Single from the main
 * interactor's token call and flatMaps it through CheckCouponTokenFunction into a CouponResponse.
 * CheckCouponSuccessConsumer and CheckCouponErrorConsumer are subscribed to the result.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import io.reactivex.Single

import kotlin.jvm.internal.Ref

class CheckCouponCodeAction(
    val presenter: CheckoutPresenter,
    val couponode: String,
    val eventLogs: EventLogs,
    val activity: Activity,
    val btnView: View,
    val cartId: Int
) : MvpBasePresenter.ViewAction<CheckoutView> {

    override fun run(view: CheckoutView) {
        // A code of only spaces still passes, because the second test accepts any non-empty
        // string, so only an empty code reaches the promo-empty toast.
        if (couponode.isNotBlank() || couponode.isNotEmpty()) {
            if (GlobalUtils.isNetworkAvailable(presenter.context)) {
                // Shared with the token step of the chain
                val bearerToken = Ref.ObjectRef<String>()
                bearerToken.element = ""
                val tokenSingle: Single<String>? =
                    presenter.mainInteractor?.getToken(
                        view.appDatabase,
                        presenter.context,
                        eventLogs,
                        activity,
                        btnView,
                        "Checkout"
                    )

                // If mainInteractor is null, this chain is null and the safe calls below subscribe
                // nothing, so the user sees no message at all.
                val getCouponTokenSingle =
                    presenter.mainInteractor?.let { tokenSingle?.flatMap(CheckCouponTokenFunction(this, bearerToken)) }
                getCouponTokenSingle?.getSubscription()?.subscribe(
                    CheckCouponSuccessConsumer(this, view),
                    CheckCouponErrorConsumer(this, view)
                )

            } else {
                view.showToast(presenter.context.getString(R.string.error_no_network))
            }
        } else {
            view.showToast(presenter.context.getString(R.string.promo_code_empty))
        }


    }


}
