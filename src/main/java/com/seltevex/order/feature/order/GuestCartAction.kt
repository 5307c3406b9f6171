/*
 * Loads the guest cart as a view action. Configs from splashInteractor pass through
 * GuestCartConfigStep, GuestCartSaveStep and GuestCartOffersStep, and GuestCartSuccessConsumer
 * receives the two holders handed to those steps.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class GuestCartAction(
    val presenter: OrderPresenter,
    val showLoading: Boolean,
    val eventLogs: EventLogs,
    val orderActivity: Activity,
    val btnLogin: View,
    val warehouseId: Int
) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {
        val isInternetAvailable = GlobalUtils.isNetworkAvailable(presenter.context)
        if (isInternetAvailable) {
            // showLoading only decides whether the skeleton shows; the request runs either way.
            if (showLoading) view.showSkeletonLoading()
            // Both holders start as empty objects. aboutUsObj goes to GuestCartOffersStep and
            // configObj to GuestCartConfigStep, and both go to the success consumer.
            val aboutUsObj = Ref.ObjectRef<CartResponse>()
            aboutUsObj.element = CartResponse()
            val configObj = Ref.ObjectRef<ConfigResponse>()
            configObj.element = ConfigResponse()
            presenter.splashInteractor
                ?.getConfigs()
                ?.flatMap(GuestCartConfigStep(this, configObj))
                ?.flatMap(GuestCartSaveStep(this, view))
                ?.flatMap(GuestCartOffersStep(this, aboutUsObj))
                .getSubscription()
                ?.subscribe(
                    GuestCartSuccessConsumer(this, aboutUsObj, view, configObj),
                    GuestCartErrorConsumer(this, view)
                )
                ?.let { presenter.compositeDisposable?.add(it) }
        } else {
            // Offline, only the toast shows: there is no skeleton and no request.
            val msg = presenter.context.getString(R.string.error_no_network)
            view.showToast(msg)
        }
    }
}
