/*
 * Loads the cart on the checkout screen. With a network connection it gets a token, fetches the
 * cart, saves it to the local database and gives it to the view, and CartErrorConsumer handles any
 * failure.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class CartViewAction(val presenter: CheckoutPresenter, val toCallPmtAndDelivery: Boolean, val eventLogs: EventLogs,
                     val activity: Activity, val btnView: View) : MvpBasePresenter.ViewAction<CheckoutView> {

    override fun run(view: CheckoutView) {
        view.hideErrorLayout()
        // The skeleton is shown only when the caller asked for payment and delivery data as well.
        if (toCallPmtAndDelivery)
            view.showSkeletonLoading()
        // The holder is shared with CartTokenFunction. It starts as "" so an empty token still
        // yields a defined header value.
        val bearerToken = Ref.ObjectRef<String>()
        bearerToken.element = ""
        // The warehouse id is read once when the action runs and is fixed for this request.
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(presenter.context)
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            presenter.mainInteractor?.getToken(view.appDatabase, presenter.context, eventLogs, activity, btnView, "Checkout")
                    ?.flatMap(CartTokenFunction(this, bearerToken, warehouseId))
                    ?.flatMap(SaveCartFunction(this, view))
                    ?.getSubscription()
                    ?.subscribe(CartResponseConsumer(this, view), CartErrorConsumer(this, view))
        } else {
            // Offline, no request is made and the error layout is shown instead.
            view.showErrorLayout(presenter.context.getString(R.string.error_no_network))
        }
    }
}
